/*
 * One listener shared by the buttons of the splash screen's dialogs, which are told apart by the
 * which code.
 */
package com.melveren.tivibucep.activity;

import android.content.DialogInterface;

/**
 * Buttons of the splash screen's offline and error dialogs: "Tekrar dene" starts over with the
 * connectivity check, "Çıkış" closes the app.
 */
final class SplashRetryDialogListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	SplashRetryDialogListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the positive button retries; the negative button, and any other code the dialog
		// passes, finishes the splash activity.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.checkConnectivity();
		} else {
			activity.finish();
		}
	}
}
