// Stand-in for the InMobi ad network's banner, which can't be had here. It logs each call under
// the tag "InMobi".
package com.inmobi.monetization;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class IMBanner extends View {

	public IMBanner(Activity activity, String appId, int size) {
		super(activity);
		Log.i("InMobi", "banner " + appId + " size " + size);
	}

	public void setRefreshInterval(int seconds) {
		Log.i("InMobi", "banner refresh " + seconds);
	}

	/**
	 * This stub only logs; InMobi's real banner requests an ad here.
	 */
	public void loadBanner() {
		Log.i("InMobi", "banner load");
	}
}
