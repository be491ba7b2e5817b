/*
 * When the player's loading dialog is cancelled, whether by back press or by an outside touch on a
 * cancelable dialog, dismissAndFinish is called on the activity.
 */
package com.melveren.tivibucep.activity;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog closes the player.
 */
final class MediaPlayerCancelListener implements DialogInterface.OnCancelListener {
	final MediaPlayerActivity activity;

	MediaPlayerCancelListener(MediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.dismissAndFinish();
	}
}
