/*
 * Handles the exit dialog's More button by calling DesertRider.showMoreAppsOrAd.
 */
package com.talsanex;

import android.content.DialogInterface;

final class MoreAppsListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DesertRider.showMoreAppsOrAd();
	}

	final DesertRider outer;

	MoreAppsListener(DesertRider desertRider) {
		outer = desertRider;
	}

}
