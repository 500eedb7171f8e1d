// Stand-in for the AdMob SDK (play-services-ads), which is not served here. It connects to nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context, String applicationId) {
	}
}
