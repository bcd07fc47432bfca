/*
 * Handles the exit dialog's Yes button: tells StartApp about the back press when its ad exists,
 * then finishes the activity in DesertRider.instance.
 */
package com.talsanex;

import android.content.DialogInterface;

final class ExitListener implements DialogInterface.OnClickListener {

	ExitListener(DesertRider desertRider) {
		outer = desertRider;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (DesertRider.startAppAd != null)
			DesertRider.startAppAd.onBackPressed();
		DesertRider.instance.finish();
	}

    final DesertRider outer;
}
