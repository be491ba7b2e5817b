package com.melveren.tivibucep.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Buttons of the update-required dialog: "İndir" opens the app's page in the store, and either
 * button closes the app, which can't be used until it is updated.
 */
final class SplashUpdateDialogListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	SplashUpdateDialogListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName())));
		}
		// This runs for every button, so after "İndir" the store page opens while the splash
		// screen finishes behind it.
		activity.finish();
	}
}
