/*
 * Robolectric tests for NumActivity and for SetNum, which store the number in the static
 * Common.numberCandle and start NumActivity with it. setUp resets that static to "0" so no test
 * depends on a value left by another. Each test launches an activity, reads its next started
 * intent with next(), and, where a number is entered, feeds that intent to SetNum with enter().
 * The flame checks reuse the helpers from MainActivityTest.
 */
package com.elnonor.candle;

import static com.elnonor.candle.MainActivityTest.res;
import static com.elnonor.candle.MainActivityTest.assertFlickerStopped;
import static com.elnonor.candle.MainActivityTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NumActivityTest {

	@Before
	public void setUp() {
		Common.numberCandle = "0";
	}

	/**
	 * Removes the next started intent, checks that it targets the expected activity, and returns
	 * it so a test can launch that activity with it.
	 */
	static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static SetNum enter(Intent intent, String text) {
		// The intent is passed to the built SetNum, so it behaves as it would when opened from
		// that screen.
		SetNum input = Robolectric.buildActivity(SetNum.class, intent).setup().get();
		input.editTextNum.setText(text);
		input.buttonOK.performClick();
		assertTrue(input.isFinishing());
		return input;
	}

	@Test
	public void numberEnteredFromSingleCandleReplacesNumberScreen() {
		NumActivity old = Robolectric.buildActivity(NumActivity.class).setup().get();
		MainActivity single = Robolectric.buildActivity(MainActivity.class).setup().get();
		single.imageViewNC.performClick();

		SetNum input = enter(next(single, SetNum.class), "42");
		assertEquals("42", Common.numberCandle);
		// Entering a number finishes the NumActivity that was already open.
		assertTrue(old.isFinishing());
		NumActivity num = Robolectric.buildActivity(NumActivity.class, next(input, NumActivity.class)).setup().get();
		// The single-candle screen is finishing once the new NumActivity has been set up.
		assertTrue(single.isFinishing());
		// "42" fills two candles: slot 2 is visible, slot 3 is hidden, the first slot shows n4 and
		// the second shows n2.
		assertEquals(View.VISIBLE, num.frameLayout2.getVisibility());
		assertEquals(View.GONE, num.frameLayout3.getVisibility());
		assertEquals(R.drawable.n4, res(num.imageViewN1.getDrawable()));
		assertEquals(R.drawable.n2, res(num.imageViewN2.getDrawable()));

		// With an empty intent and empty text, the stored number falls back to "0".
		enter(new Intent(), "");
		assertEquals("0", Common.numberCandle);
	}

	@Test
	public void showsOneCandleADigitWithSpacersBelowAThousand() {
		Common.numberCandle = "12345";
		ActivityController<NumActivity> controller = Robolectric.buildActivity(NumActivity.class).setup();
		NumActivity num = controller.get();
		View[] frames = { num.frameLayout1, num.frameLayout2, num.frameLayout3, num.frameLayout4, num.frameLayout5 };
		ImageView[] digits = { num.imageViewN1, num.imageViewN2, num.imageViewN3, num.imageViewN4, num.imageViewN5 };
		int[] n = { R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.n5 };
		// "12345" shows its five digits in order, n1 to n5, one per slot.
		for (int i = 0; i < 5; i++) {
			assertEquals(View.VISIBLE, frames[i].getVisibility());
			assertEquals(n[i], res(digits[i].getDrawable()));
		}
		// With five digits, at least a thousand, view1 and view2 are hidden.
		assertEquals(View.GONE, num.view1.getVisibility());
		assertEquals(View.GONE, num.view2.getVisibility());

		// A shorter number shown on return leaves no stale candles; an empty one shows 0.
		Common.numberCandle = "";
		// pause() then resume() makes the activity show the number again, now the empty string.
		controller.pause().resume();
		assertEquals(R.drawable.n0, res(num.imageViewN1.getDrawable()));
		for (int i = 1; i < 5; i++) {
			assertEquals(View.GONE, frames[i].getVisibility());
		}
		assertEquals(View.VISIBLE, num.view1.getVisibility());
		assertEquals(View.VISIBLE, num.view2.getVisibility());
	}

	@Test
	public void flamesFlickerTogetherAndAnyCandleTapTogglesThemAll() throws Exception {
		ActivityController<NumActivity> controller = Robolectric.buildActivity(NumActivity.class).setup();
		NumActivity num = controller.get();
		ImageView[] fires = { num.imageViewFire1, num.imageViewFire2, num.imageViewFire3, num.imageViewFire4, num.imageViewFire5 };
		// All five flames must show the same frame at each sample and alternate between exactly f1
		// and f2.
		assertEquals(Set.of(R.drawable.f1, R.drawable.f2), frames(fires));

		View[] frames = { num.frameLayout1, num.frameLayout2, num.frameLayout3, num.frameLayout4, num.frameLayout5 };
		for (int i = 0; i < 5; i++) {
			frames[i].performClick();
			for (ImageView fire : fires) {
				// Clicks alternate the state for all five flames: clicks 1, 3 and 5 (i = 0, 2, 4)
				// hide every flame, and clicks 2 and 4 show them again, whichever slot is clicked.
				assertEquals(i % 2 == 0 ? View.GONE : View.VISIBLE, fire.getVisibility());
			}
		}
		controller.pause().stop().destroy();
		assertFlickerStopped(num.fireHandler);
	}

	@Test
	public void menuOpensInputOrSingleCandle() {
		NumActivity num = Robolectric.buildActivity(NumActivity.class).setup().get();
		num.imageViewMenu.performClick();
		assertEquals(View.VISIBLE, num.linearLayoutMenu.getVisibility());
		assertEquals(R.drawable.menux, res(num.imageViewMenu.getDrawable()));
		num.imageViewApps.performClick();
		assertEquals("market://search?q=pub:ExamplePublisher", shadowOf(num).getNextStartedActivity().getDataString());

		num.imageViewNC.performClick();
		// The NC click closes the menu and restores the menu icon before starting SetNum.
		assertEquals(View.GONE, num.linearLayoutMenu.getVisibility());
		assertEquals(R.drawable.menu, res(num.imageViewMenu.getDrawable()));
		next(num, SetNum.class);

		num.imageViewSC.performClick();
		next(num, MainActivity.class);
		// The SC click starts MainActivity and finishes this screen.
		assertTrue(num.isFinishing());
	}
}
