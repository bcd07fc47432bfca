// Stand-in for the InMobi ad network's interstitial, which can't be had here. It logs each call
// under the tag "InMobi"; a load is answered on the main looper, with a failure while fill is off.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IMInterstitial {
	/** Whether a load finds an ad; only tests clear it. */
	public static boolean fill = true;
	private IMInterstitialListener listener;
	private boolean loaded = false;

	public IMInterstitial(Activity activity, String appId) {
		Log.i("InMobi", "interstitial " + appId);
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		Log.i("InMobi", "interstitial setIMInterstitialListener");
		this.listener = listener;
	}

	public void loadInterstitial() {
		Log.i("InMobi", "interstitial load");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = fill;
				if (loaded)
					listener.onInterstitialLoaded(IMInterstitial.this);
				else
					listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.NO_FILL);
			}
		});
	}

	/**
	 * Nothing is drawn here; only the listener hears of the show.
	 */
	public void show() {
		Log.i("InMobi", "interstitial show " + (loaded ? "shown" : "not loaded"));
		if (loaded) {
			loaded = false;
			listener.onShowInterstitialScreen(this);
		}
	}
}
