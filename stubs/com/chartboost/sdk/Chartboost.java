// Stand-in for the Chartboost ad network, which can't be had here. It logs each call under the tag
// "Chartboost". A cache request is answered a second later on the main looper, as a network reply
// would be; a show takes the cached item and Back closes what is showing.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static final String LOCATION = "Default";
	private static Chartboost shared = null;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ChartboostDelegate delegate;
	private boolean interstitialCached, moreAppsCached, interstitialShowing, moreAppsShowing;

	public static Chartboost sharedChartboost() {
		if (shared == null)
			shared = new Chartboost();
		return shared;
	}

	public void onCreate(Activity activity, String appId, String signature,
			ChartboostDelegate delegate) {
		Log.i(TAG, "onCreate " + appId);
		this.delegate = delegate;
		// a new session starts with nothing cached or showing
		interstitialCached = moreAppsCached = interstitialShowing = moreAppsShowing = false;
	}

	public void startSession() {
		Log.i(TAG, "startSession");
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public void cacheInterstitial() {
		Log.i(TAG, "cacheInterstitial");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				interstitialCached = true;
				delegate.didCacheInterstitial(LOCATION);
			}
		}, 1000);
	}

	public boolean hasCachedInterstitial() {
		return interstitialCached;
	}

	public void showInterstitial() {
		Log.i(TAG, "showInterstitial " + (interstitialCached ? "shown" : "none cached"));
		if (interstitialCached) {
			interstitialCached = false;
			interstitialShowing = true;
			delegate.didShowInterstitial(LOCATION);
		}
	}

	public void cacheMoreApps() {
		Log.i(TAG, "cacheMoreApps");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				moreAppsCached = true;
				delegate.didCacheMoreApps();
			}
		}, 1000);
	}

	public boolean hasCachedMoreApps() {
		return moreAppsCached;
	}

	public void showMoreApps() {
		Log.i(TAG, "showMoreApps " + (moreAppsCached ? "shown" : "none cached"));
		if (moreAppsCached) {
			moreAppsCached = false;
			moreAppsShowing = true;
			delegate.didShowMoreApps();
		}
	}

	/** Closes what is showing and returns true, or returns false when nothing is. */
	public boolean onBackPressed() {
		Log.i(TAG, "onBackPressed " + (interstitialShowing || moreAppsShowing));
		if (interstitialShowing) {
			interstitialShowing = false;
			delegate.didDismissInterstitial(LOCATION);
		} else if (moreAppsShowing) {
			moreAppsShowing = false;
			delegate.didDismissMoreApps();
		} else
			return false;
		return true;
	}
}
