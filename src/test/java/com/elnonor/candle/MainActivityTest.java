/*
 * Robolectric tests that build MainActivity with an accelerometer added to its shadow
 * SensorManager, then drive it by clicks, sensor events, focus changes and lifecycle steps, and
 * check its views, window flags, started intents and flame timer. The static helpers res, frames
 * and assertFlickerStopped are also imported by NumActivityTest, so changing their timing or
 * checks affects both suites. Each test gets a fresh activity from setUp, and the fields below are
 * shared only within one test.
 */
package com.elnonor.candle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	ActivityController<MainActivity> controller;
	MainActivity activity;
	Sensor accelerometer;
	ShadowSensorManager sensors;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before setup() runs the lifecycle callbacks, so it is already
		// in the sensor manager when they run; controller.get() here returns the activity before
		// onCreate.
		sensors = shadowOf((SensorManager) controller.get().getSystemService(MainActivity.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		activity = controller.setup().get();
	}

	static int res(Drawable drawable) {
		// Drawables are compared by the resource id they were created from, because two inflations
		// of the same resource are different objects.
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** Lets the activity's timers run for the given real time, then runs what they posted. */
	static void runTimers(int millis) throws InterruptedException {
		Thread.sleep(millis);
		// idle() runs only what is already queued on the main looper; without it, frame changes
		// posted during the sleep would stay queued and the views would not change.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The flame frames that the flames show over half a second, checking that they show one at a time. */
	static Set<Integer> frames(ImageView... fires) throws InterruptedException {
		Set<Integer> seen = new HashSet<>();
		// Ten samples 50 ms apart cover about 500 ms; the set holds the distinct frames seen, so a
		// size of 1 means the frame never changed.
		for (int i = 0; i < 10; i++) {
			runTimers(50);
			for (ImageView fire : fires) {
				// Every view is compared with the first one, so all flames must show the same
				// frame at each sample.
				assertEquals(res(fires[0].getDrawable()), res(fire.getDrawable()));
			}
			seen.add(res(fires[0].getDrawable()));
		}
		return seen;
	}

	/** Once its screen is destroyed, the flicker timer posts no more frames. */
	static void assertFlickerStopped(Handler flicker) throws InterruptedException {
		// The first wait drains anything posted just before destroy; the second sleeps 250 ms
		// without idling, so any message with what == 0 posted in that time would still be queued
		// and fail the check.
		runTimers(150);
		Thread.sleep(250);
		assertFalse(flicker.hasMessages(0));
	}

	@Test
	public void opensLitWithScreenKeptOnAndFlameFlickering() throws Exception {
		// Tests the bit of FLAG_KEEP_SCREEN_ON in the window flags.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(R.drawable.ca_on, res(activity.linearLayoutFire.getBackground()));
		// Within about 500 ms the lit flame must alternate between exactly o1 and o2.
		assertEquals(Set.of(R.drawable.o1, R.drawable.o2), frames(activity.imageViewFire));
		controller.pause().stop().destroy();
		assertFlickerStopped(activity.fireHandler);
	}

	@Test
	public void tapPutsCandleOutWithSmokeAndLightsItAgain() throws Exception {
		activity.linearLayoutFire.performClick();
		assertEquals(View.GONE, activity.imageViewFire.getVisibility());
		assertEquals(R.drawable.ca_off, res(activity.linearLayoutFire.getBackground()));
		assertEquals(View.VISIBLE, activity.imageViewS.getVisibility());
		// While the candle is out the flame frame stays fixed for the whole 500 ms, and imageViewS
		// is still visible afterwards.
		assertEquals(1, frames(activity.imageViewFire).size());
		assertEquals(View.VISIBLE, activity.imageViewS.getVisibility());
		// About 1100 ms after the tap, imageViewS must be hidden.
		runTimers(600);
		assertEquals(View.GONE, activity.imageViewS.getVisibility());

		activity.linearLayoutFire.performClick();
		assertEquals(View.VISIBLE, activity.imageViewFire.getVisibility());
		assertEquals(R.drawable.ca_on, res(activity.linearLayoutFire.getBackground()));
	}

	void tilt(float x) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { x, 0, 9.8f }).build());
	}

	@Test
	public void accelerometerTiltsFlameOnlyWhileLit() {
		// x, then the rotation and scaleY it gives: plain, rounded down, clamped up and down
		float[][] cases = { { 1.5f, 13.5f, 0.85f }, { -1.45f, -13.5f, 0.85f }, { 2.5f, 15, 0.8f }, { -2.5f, -15, 0.8f } };
		for (float[] c : cases) {
			tilt(c[0]);
			// Tolerances of 0.01 and 0.001 absorb float rounding in rotation and scaleY.
			assertEquals(c[1], activity.imageViewFire.getRotation(), 0.01f);
			assertEquals(c[2], activity.imageViewFire.getScaleY(), 0.001f);
		}
		activity.linearLayoutFire.performClick();
		tilt(1.5f);
		// After the tap puts the candle out, a tilt of 1.5 leaves the rotation at -15, the value
		// from the last case, instead of 13.5.
		assertEquals(-15, activity.imageViewFire.getRotation(), 0.01f);
	}

	@Test
	public void accelerometerListensOnlyWithWindowFocus() {
		// Losing focus must unregister the activity as the accelerometer listener, and regaining
		// it must register it again.
		activity.onWindowFocusChanged(false);
		assertFalse(sensors.hasListener(activity, accelerometer));
		activity.onWindowFocusChanged(true);
		assertTrue(sensors.hasListener(activity, accelerometer));
	}

	@Test
	public void menuOpensClosesAndItsItemsOpenAppsAndNumberInput() {
		activity.imageViewMenu.performClick();
		assertEquals(View.VISIBLE, activity.linearLayoutMenu.getVisibility());
		// The menu icon swaps to menux while the menu is open and back to menu when it closes.
		assertEquals(R.drawable.menux, res(activity.imageViewMenu.getDrawable()));
		activity.imageViewMenu.performClick();
		assertEquals(View.GONE, activity.linearLayoutMenu.getVisibility());
		assertEquals(R.drawable.menu, res(activity.imageViewMenu.getDrawable()));

		activity.imageViewApps.performClick();
		// getNextStartedActivity removes the intent it returns, so the later null check sees only
		// what was started after the NC click.
		Intent apps = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apps.getAction());
		assertEquals("market://search?q=pub:ExamplePublisher", apps.getDataString());

		activity.imageViewNC.performClick();
		assertEquals(SetNum.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// SC closes the open menu and opens nothing: this screen is the single candle already.
		activity.imageViewMenu.performClick();
		activity.imageViewSC.performClick();
		assertEquals(View.GONE, activity.linearLayoutMenu.getVisibility());
		assertEquals(R.drawable.menu, res(activity.imageViewMenu.getDrawable()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
