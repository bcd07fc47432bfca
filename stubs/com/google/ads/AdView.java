// Stand-in for AdMob's banner view, which can't be had here. It logs each call under the tag
// "AdMob"; a load is answered on the main looper.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
	private final String adId;

	public AdView(Activity activity, c_2 size, String adId) {
		super(activity);
		this.adId = adId;
		Log.i("AdMob", "AdView " + adId);
	}

	public void loadAd(b_2 request) {
		Log.i("AdMob", "AdView loadAd " + adId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i("AdMob", "AdView received " + adId);
			}
		});
	}

	/** Destroys the banner. */
	public void a() {
		Log.i("AdMob", "AdView destroyed " + adId);
	}
}
