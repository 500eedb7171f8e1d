/*
 * Shows a number built from up to five digit images, each with its own flame, taken from the text
 * in Common.numberCandle. onResume calls setNum, which lays out the digit frames, so the display
 * follows the shared value whenever the screen comes to the front. A 100 ms Timer drives
 * fireHandler to alternate all five flames between two images while flag is nonzero. Tapping any
 * digit frame toggles all the flames together. On creation it finishes a running MainActivity; the
 * menu can open SetNum or switch back to MainActivity, and a banner ad follows the activity
 * lifecycle.
 */
package com.elnonor.candle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class NumActivity extends AppCompatActivity implements OnClickListener {

	/**
	 * Static handle that SetNum reads to finish this screen before starting a new one. onDestroy
	 * clears it only if it still refers to this instance.
	 */
	static NumActivity mThis;

	ImageView imageViewFire5, imageViewFire4, imageViewFire3, imageViewFire2,
			imageViewFire1, imageViewS, imageViewMenu, imageViewSC, imageViewNC,
			imageViewApps, imageViewN1, imageViewN2, imageViewN3, imageViewN4,
			imageViewN5;
	LinearLayout linearLayoutMenu;
	FrameLayout frameLayout1, frameLayout2, frameLayout3, frameLayout4,
			frameLayout5;
	View view1, view2;
	int fireNum = 1;
	/**
	 * Nonzero while the candles are lit. setFire flips it, and fireHandler skips the animation
	 * while it is 0.
	 */
	int flag = 1;
	AdView adMobView ;
	Timer fireTimer;

	/**
	 * Bound to the UI thread that builds the activity, so the Timer thread can drive view changes
	 * through it. All five flames always show the same frame, including flames in hidden frames.
	 */
	final Handler fireHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (flag != 0) {
				if (fireNum == 1) {
					fireNum = 2;
					imageViewFire1.setImageResource(R.drawable.f1);
					imageViewFire2.setImageResource(R.drawable.f1);
					imageViewFire3.setImageResource(R.drawable.f1);
					imageViewFire4.setImageResource(R.drawable.f1);
					imageViewFire5.setImageResource(R.drawable.f1);
				} else {
					fireNum = 1;
					imageViewFire1.setImageResource(R.drawable.f2);
					imageViewFire2.setImageResource(R.drawable.f2);
					imageViewFire3.setImageResource(R.drawable.f2);
					imageViewFire4.setImageResource(R.drawable.f2);
					imageViewFire5.setImageResource(R.drawable.f2);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_num);

		mThis = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initAdmob();

		// candle
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		imageViewS = (ImageView) findViewById(R.id.imageViewS);

		frameLayout1 = (FrameLayout) findViewById(R.id.frameLayout1);
		frameLayout2 = (FrameLayout) findViewById(R.id.frameLayout2);
		frameLayout3 = (FrameLayout) findViewById(R.id.frameLayout3);
		frameLayout4 = (FrameLayout) findViewById(R.id.frameLayout4);
		frameLayout5 = (FrameLayout) findViewById(R.id.frameLayout5);
		frameLayout1.setOnClickListener(this);
		frameLayout2.setOnClickListener(this);
		frameLayout3.setOnClickListener(this);
		frameLayout4.setOnClickListener(this);
		frameLayout5.setOnClickListener(this);

		imageViewFire5 = (ImageView) findViewById(R.id.imageViewFire5);
		imageViewFire4 = (ImageView) findViewById(R.id.imageViewFire4);
		imageViewFire3 = (ImageView) findViewById(R.id.imageViewFire3);
		imageViewFire2 = (ImageView) findViewById(R.id.imageViewFire2);
		imageViewFire1 = (ImageView) findViewById(R.id.imageViewFire1);

		imageViewN1 = (ImageView) findViewById(R.id.imageViewN1);
		imageViewN2 = (ImageView) findViewById(R.id.imageViewN2);
		imageViewN3 = (ImageView) findViewById(R.id.imageViewN3);
		imageViewN4 = (ImageView) findViewById(R.id.imageViewN4);
		imageViewN5 = (ImageView) findViewById(R.id.imageViewN5);

		linearLayoutMenu = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		imageViewApps = (ImageView) findViewById(R.id.imageViewApps);
		imageViewApps.setOnClickListener(this);
		imageViewMenu = (ImageView) findViewById(R.id.imageViewMenu);
		imageViewMenu.setOnClickListener(this);
		imageViewNC = (ImageView) findViewById(R.id.imageViewNC);
		imageViewNC.setOnClickListener(this);
		imageViewSC = (ImageView) findViewById(R.id.imageViewSC);
		imageViewSC.setOnClickListener(this);

		// fire animation keep
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = fireHandler.obtainMessage();
				fireHandler.sendMessage(msg);
			}
		};
		fireTimer = new Timer();
		// Ticks immediately and then every 100 ms until onDestroy cancels the timer.
		fireTimer.schedule(task, 0, 100);

		// Finishes the single-candle screen, so going back from here does not return to it.
		if (MainActivity.mThis != null) {
			MainActivity.mThis.finish();
		}
		
	}

	/**
	 * The numeric value decides how many frames show, and each shown frame gets the character at
	 * its position, drawn with the drawable named n plus that character. For "305", num is 305, so
	 * frames 1 to 3 show n3, n0 and n5, frames 4 and 5 stay hidden, and view1 and view2 stay
	 * visible.
	 */
	public void setNum() {

		// Null or empty text becomes "0", which shows a single frame with drawable n0.
		if (Common.numberCandle == null || Common.numberCandle.equals("")) {
			Common.numberCandle = "0";
		}
		int num = Integer.parseInt(Common.numberCandle);

		// Every frame is hidden and both views are shown first, so a shorter number after a longer
		// one leaves no old digits on screen.
		frameLayout1.setVisibility(View.GONE);
		frameLayout2.setVisibility(View.GONE);
		frameLayout3.setVisibility(View.GONE);
		frameLayout4.setVisibility(View.GONE);
		frameLayout5.setVisibility(View.GONE);
		view1.setVisibility(View.VISIBLE);
		view2.setVisibility(View.VISIBLE);

		// first digit always visible
		frameLayout1.setVisibility(View.VISIBLE);
		// The first character always fills frame 1, even for a value below 10.
		String n1=Common.numberCandle.substring(0, 1);
		imageViewN1.setImageResource(getResources().getIdentifier("n"+n1, "drawable",getPackageName()));
		if (num >= 10) {
			frameLayout2.setVisibility(View.VISIBLE);		
			String n2=Common.numberCandle.substring(1, 2);
			imageViewN2.setImageResource(getResources().getIdentifier("n"+n2, "drawable",getPackageName()));
		}
		if (num >= 100) {
			String n3=Common.numberCandle.substring(2, 3);
			imageViewN3.setImageResource(getResources().getIdentifier("n"+n3, "drawable",getPackageName()));
			frameLayout3.setVisibility(View.VISIBLE);
		}
		// From four digits on, view1 and view2 are hidden; for example, "1234" shows four frames
		// and neither view.
		if (num >= 1000) {
			String n4=Common.numberCandle.substring(3, 4);
			imageViewN4.setImageResource(getResources().getIdentifier("n"+n4, "drawable",getPackageName()));
			frameLayout4.setVisibility(View.VISIBLE);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		}
		if (num >= 10000) {
			String n5=Common.numberCandle.substring(4, 5);
			imageViewN5.setImageResource(getResources().getIdentifier("n"+n5, "drawable",getPackageName()));
			frameLayout5.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Toggles every flame at once, so a tap on any of the five frames lights or puts out all of
	 * them. Unlike MainActivity, no smoke is shown.
	 */
	public void setFire() {
		if (flag == 0) {
			flag = 1;
			imageViewFire1.setVisibility(View.VISIBLE);
			imageViewFire2.setVisibility(View.VISIBLE);
			imageViewFire3.setVisibility(View.VISIBLE);
			imageViewFire4.setVisibility(View.VISIBLE);
			imageViewFire5.setVisibility(View.VISIBLE);
		} else {
			flag = 0;
			imageViewFire1.setVisibility(View.GONE);
			imageViewFire2.setVisibility(View.GONE);
			imageViewFire3.setVisibility(View.GONE);
			imageViewFire4.setVisibility(View.GONE);
			imageViewFire5.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All five digit frames share the same toggle.
		case R.id.frameLayout1:
			setFire();
			break;
		case R.id.frameLayout2:
			setFire();
			break;
		case R.id.frameLayout3:
			setFire();
			break;
		case R.id.frameLayout4:
			setFire();
			break;
		case R.id.frameLayout5:
			setFire();
			break;
		case R.id.imageViewApps:
			// link to the publisher's apps
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
			startActivity(i);
			break;
		case R.id.imageViewMenu:
			if (linearLayoutMenu.getVisibility() == View.GONE) {
				linearLayoutMenu.setVisibility(View.VISIBLE);
				imageViewMenu.setImageResource(R.drawable.menux);
			} else {
				linearLayoutMenu.setVisibility(View.GONE);
				imageViewMenu.setImageResource(R.drawable.menu);
			}
			break;
		case R.id.imageViewNC:
			// Closes the menu, then opens the number entry screen, which finishes this activity
			// and starts a new NumActivity.
			linearLayoutMenu.setVisibility(View.GONE);
			imageViewMenu.setImageResource(R.drawable.menu);
			Intent intent = new Intent(this, SetNum.class);
			startActivity(intent);
			break;
		case R.id.imageViewSC:
			// Switches to the single-candle screen and finishes this one, so the two screens do
			// not pile up in the stack.
			Intent im = new Intent(this, MainActivity.class);
			startActivity(im);
			finish();
			break;
		}
	}

	public void initAdmob() {
		// Must run after setContentView, since the AdView is looked up in this activity's layout.
		adMobView = (AdView) findViewById(R.id.adMobView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adMobView.loadAd(adRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the digits on every resume, so the screen reflects Common.numberCandle each
		// time it comes to the front.
		setNum();
		if (adMobView != null){
			adMobView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adMobView != null){
			adMobView.pause();
		}
	}

	@Override
	public void onDestroy() {
		if (adMobView != null){
			adMobView.destroy();
		}
		// Stops the flame ticks, so the timer thread stops posting to fireHandler after the views
		// are gone.
		fireTimer.cancel();
		// Leaves the static handle alone if a newer instance has already replaced it.
		if (mThis == this) {
			mThis = null;
		}
		super.onDestroy();
	}
}
