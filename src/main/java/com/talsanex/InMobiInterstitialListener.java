/*
 * Listens to the InMobi interstitials created by DesertRider.loadInMobiInterstitial: a loaded ad
 * is shown at once, and a failed load falls back to DesertRider.showFullScreenAd. The other
 * callbacks do nothing.
 */
package com.talsanex;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

final class InMobiInterstitialListener implements IMInterstitialListener
{

	@Override
	public final void onDismissInterstitialScreen(IMInterstitial iminterstitial) {
	}
	@Override
	public final void onInterstitialInteraction(IMInterstitial iminterstitial, Map<String, String> map) {
	}
	@Override
	public final void onLeaveApplication(IMInterstitial iminterstitial) {
	}
	@Override
	public final void onShowInterstitialScreen(IMInterstitial iminterstitial) {
	}
	@Override
	public final void onInterstitialFailed(IMInterstitial iminterstitial, IMErrorCode imerrorcode) {
		DesertRider.showFullScreenAd();
	}
	@Override
	public final void onInterstitialLoaded(IMInterstitial iminterstitial) {
		// Shows the interstitial held in DesertRider, the one most recently created.
		if(DesertRider.inMobiInterstitial != null)
			DesertRider.inMobiInterstitial.show();
	}

  InMobiInterstitialListener()
    {
    }
}
