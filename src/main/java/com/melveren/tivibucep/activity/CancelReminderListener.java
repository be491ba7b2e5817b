/*
 * Dialog button handler that only stops the activity's reminder ringtone and does nothing else
 * with the click.
 */
package com.melveren.tivibucep.activity;

import android.content.DialogInterface;

final class CancelReminderListener implements DialogInterface.OnClickListener {
	final BaseTivibuActivity activity;

	CancelReminderListener(BaseTivibuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.stopRingtone();
	}
}
