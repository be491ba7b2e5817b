/*
 * Positive-button handler for the reminder dialog. It stops the ringtone first, then tunes the
 * activity to the reminder's channel.
 */
package com.melveren.tivibucep.activity;

import android.content.DialogInterface;

final class GoToProgramListener implements DialogInterface.OnClickListener {
	final BaseTivibuActivity activity;

	GoToProgramListener(BaseTivibuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.stopRingtone();
		activity.tuneToReminderChannel();
	}
}
