/*
 * Shows a single animated candle that is lit or blown out by tapping, with a flame that leans and
 * shortens as the device tilts. A 100 ms Timer posts empty messages to fireHandler, which swaps
 * between two flame images on the UI thread while flag is nonzero. Accelerometer readings feed
 * tiltFire under the same flag. Putting the flame out also shows a smoke image that a one-shot
 * timer hides after one second. A toggled menu opens SetNum or a market search, and a banner ad is
 * loaded in onCreate and then paused, resumed and destroyed with the activity.
 */
package com.elnonor.candle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements
		SensorEventListener, OnClickListener {

	/**
	 * Static handle to the live instance, so NumActivity can finish this screen from its own
	 * onCreate.
	 */
	static MainActivity mThis;

	ImageView imageViewFire, imageViewS, imageViewMenu, imageViewSC,
			imageViewNC, imageViewApps, imageViewCandle;
	LinearLayout linearLayoutFire, linearLayoutMenu;

	/**
	 * Current flame frame: 2 while o1 is shown, and 1 while o2 is shown or before the first tick.
	 */
	int fireNum = 1;
	/**
	 * Candle state: nonzero while lit, 0 while out. Both the flame animation and the tilt response
	 * do nothing while it is 0.
	 */
	int flag = 1;
	private Sensor accelerometerSensor;
	SensorManager sensorManager;
	AdView adMobView;
	Timer fireTimer;

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * the UI thread. That lets the background Timer change views by sending it messages.
	 */
	final Handler fireHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (flag != 0) {
				if (fireNum == 1) {
					fireNum = 2;
					imageViewFire.setImageResource(R.drawable.o1);
				} else {
					fireNum = 1;
					imageViewFire.setImageResource(R.drawable.o2);
				}
			}
		}
	};

	/**
	 * Only ever used by setSimg's one-shot timer, to hide the smoke image from the UI thread.
	 */
	final Handler smokeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			imageViewS.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mThis = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initAdmob();

		// candle
		imageViewS = (ImageView) findViewById(R.id.imageViewS);
		imageViewFire = (ImageView) findViewById(R.id.imageViewFire);

		linearLayoutFire = (LinearLayout) findViewById(R.id.linearLayoutFire);
		linearLayoutFire.setOnClickListener(this);
		linearLayoutMenu = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		imageViewApps = (ImageView) findViewById(R.id.imageViewApps);
		imageViewApps.setOnClickListener(this);
		imageViewMenu = (ImageView) findViewById(R.id.imageViewMenu);
		imageViewMenu.setOnClickListener(this);
		imageViewNC = (ImageView) findViewById(R.id.imageViewNC);
		imageViewNC.setOnClickListener(this);
		imageViewSC = (ImageView) findViewById(R.id.imageViewSC);
		imageViewSC.setOnClickListener(this);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometerSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// getDefaultSensor returns null on devices without an accelerometer. Every register and
		// unregister call is guarded, so the flame then simply stays upright.
		if (accelerometerSensor != null) {
			sensorManager.registerListener(this, accelerometerSensor,
					SensorManager.SENSOR_DELAY_GAME);
		}

		// fire animation keep
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = fireHandler.obtainMessage();
				fireHandler.sendMessage(msg);
			}
		};
		fireTimer = new Timer();
		// The first tick runs at once, then one every 100 ms, so the flame alternates frames about
		// ten times a second until onDestroy cancels the timer.
		fireTimer.schedule(task, 0, 100);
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

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (flag != 0) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// Each axis is floored to one decimal place toward negative infinity, e.g. 1.27
			// becomes 1.2 and -1.23 becomes -1.3. Only the x value is used by tiltFire.
			float xx = (float) (Math.floor(x * 10) / 10);
			float yy = (float) (Math.floor(y * 10) / 10);
			float zz = (float) (Math.floor(z * 10) / 10);
			tiltFire(xx, yy, zz);
		}
	}

	@SuppressLint("NewApi")
	public void tiltFire(float xx, float yy, float zz) {
		// rotate view
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// X acceleration maps to 9 degrees of rotation per unit, clamped to plus or minus 15.
			// For example, xx = 1.2 gives 10.8 degrees, and xx = 2.0 gives 18, which is cut to 15.
			float al = xx * 90 / 10;
			if (al > 15) {
				al = 15;
			} else if (al < -15) {
				al = -15;
			}
			imageViewFire.setRotation(al);
			// The flame shortens as it leans: xx = 1.2 gives a scale of 0.88, and any |xx| above 2
			// is held at 0.8.
			float scaleY = (10 - Math.abs(xx)) / 10;
			if (scaleY < 0.8) {
				scaleY = 0.8f;
			}
			imageViewFire.setScaleY(scaleY);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The listener is detached whenever the window loses focus, so readings stop while
		// something else is in front, and is reattached when focus returns.
		if (!hasFocus) {
			if (accelerometerSensor != null) {
				sensorManager.unregisterListener(this, accelerometerSensor);
			}
		} else {
			if (accelerometerSensor != null) {
				sensorManager.registerListener(this, accelerometerSensor,
						SensorManager.SENSOR_DELAY_GAME);
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayoutFire:
			// Relighting only restores the flame and the lit background; the next 100 ms tick
			// resumes the animation because flag is nonzero again.
			if (flag == 0) {
				flag = 1;
				imageViewFire.setVisibility(View.VISIBLE);
				linearLayoutFire.setBackgroundResource(R.drawable.ca_on);
			} else {
				flag = 0;
				imageViewFire.setVisibility(View.GONE);
				linearLayoutFire.setBackgroundResource(R.drawable.ca_off);
				// Blowing the candle out shows the smoke image for one second.
				setSimg();
			}
			break;
		case R.id.imageViewApps:
			// link to the publisher's apps
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
			startActivity(i);
			break;			
		case R.id.imageViewMenu:
			// One button both opens and closes the menu, swapping its own icon to match.
			if (linearLayoutMenu.getVisibility() == View.GONE) {
				linearLayoutMenu.setVisibility(View.VISIBLE);
				imageViewMenu.setImageResource(R.drawable.menux);
			}else{
				linearLayoutMenu.setVisibility(View.GONE);
				imageViewMenu.setImageResource(R.drawable.menu);
			}
			break;
		case R.id.imageViewNC:
			// Opens the number entry screen; this activity stays in the stack until NumActivity
			// finishes it.
			Intent intent = new Intent(this, SetNum.class);
			startActivity(intent);
			break;
		case R.id.imageViewSC:
			// Here this item only closes the menu, since the single candle is already showing.
			linearLayoutMenu.setVisibility(View.GONE);
			imageViewMenu.setImageResource(R.drawable.menu);
			break;
		}
	}

	/**
	 * Shows imageViewS, then hides it once after 1000 ms. The hide is posted through smokeHandler so
	 * it runs on the UI thread.
	 */
	public void setSimg() {
		imageViewS.setVisibility(View.VISIBLE);
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = smokeHandler.obtainMessage();
				smokeHandler.sendMessage(msg);
				// Its one task has run, so the timer's thread may end.
				timer.cancel();
			}
		};
		timer.schedule(task, 1000);
	}

	public void initAdmob() {

        // The ad SDK is initialized before the first banner request. This must run after
        // setContentView, because the AdView is looked up in that layout.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		adMobView = (AdView) findViewById(R.id.adMobView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adMobView.loadAd(adRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adMobView != null) {
			adMobView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adMobView != null) {
			adMobView.pause();
		}
	}

	@Override
	public void onDestroy() {
		if (adMobView != null) {
			adMobView.destroy();
		}
		// Stops the 100 ms ticks, so the timer thread no longer posts to fireHandler once the
		// activity is gone.
		fireTimer.cancel();
		// Clears the static handle only if it still refers to this instance, so a newer instance's
		// handle is not wiped.
		if (mThis == this) {
			mThis = null;
		}
		super.onDestroy();
	}
}
