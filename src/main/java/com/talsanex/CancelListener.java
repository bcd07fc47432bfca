/*
 * Handles the exit dialog's No button by cancelling the dialog, which leaves the game running.
 */
package com.talsanex;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

    final DesertRider outer;

    CancelListener(DesertRider desertRider) {
    	outer = desertRider;
    }
}
