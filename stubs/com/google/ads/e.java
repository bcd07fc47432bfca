// Stand-in for AdMob's interstitial, which can't be had here. It logs each call under the tag
// "AdMob"; a load is answered on the main looper with a(Ad), or with a() while fill is off.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class e implements Ad {
	/** Whether a load finds an ad; only tests clear it. */
	public static boolean fill = true;
	private final String adId;
	private a_2 listener;
	private boolean loaded = false;

	public e(Activity activity, String adId) {
		this.adId = adId;
		Log.i("AdMob", "interstitial " + adId);
	}

	/**
	 * This load only reads fill on the next main-looper turn; AdMob's real load requests an ad
	 * over the network.
	 */
	public void loadAd(b_2 request) {
		Log.i("AdMob", "interstitial loadAd " + adId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = fill;
				if (listener == null)
					return;
				if (loaded)
					listener.a(e.this);
				else
					listener.a();
			}
		});
	}

	public void setAdListener(a_2 listener) {
		Log.i("AdMob", "interstitial setAdListener");
		this.listener = listener;
	}

	/** Shows the loaded interstitial. */
	public void a() {
		Log.i("AdMob", "interstitial show " + (loaded ? "shown" : "not loaded"));
		loaded = false;
	}
}
