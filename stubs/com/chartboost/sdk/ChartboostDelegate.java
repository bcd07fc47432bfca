// Stand-in for the Chartboost ad network's delegate, which can't be had here.
package com.chartboost.sdk;

public interface ChartboostDelegate {
	boolean shouldRequestInterstitialsInFirstSession();

	boolean shouldRequestInterstitial(String location);

	boolean shouldDisplayLoadingViewForMoreApps();

	boolean shouldDisplayMoreApps();

	boolean shouldRequestMoreApps();

	void didShowMoreApps();

	void didShowInterstitial(String location);

	void didFailToLoadInterstitial(String location);

	void didFailToLoadUrl(String location);

	void didDismissMoreApps();

	void didDismissInterstitial(String location);

	void didClickMoreApps();

	void didClickInterstitial(String location);

	void didCacheMoreApps();

	void didCacheInterstitial(String location);

	void didCloseMoreApps();

	void didCloseInterstitial(String location);

	boolean shouldDisplayInterstitial(String location);

	void didFailToLoadMoreApps();
}
