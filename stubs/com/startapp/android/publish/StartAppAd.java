// Stand-in for the StartApp ad network, which can't be had here. It logs each call under the tag
// "StartApp"; a load is answered on the main looper and a loaded ad is shown once.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StartAppAd {
	private static final String TAG = "StartApp";
	private boolean loaded = false;

	public static void init(Activity activity, String developerId, String appId) {
		Log.i(TAG, "init " + developerId + " " + appId);
	}

	public StartAppAd(Context context) {
		Log.i(TAG, "StartAppAd");
	}

	/**
	 * This stub marks an ad loaded on the next main-looper turn, with no network request as
	 * StartApp makes.
	 */
	public void loadAd() {
		Log.i(TAG, "loadAd");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
			}
		});
	}

	public void showAd() {
		Log.i(TAG, "showAd " + (loaded ? "shown" : "not loaded"));
		loaded = false;
	}

	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}
}
