/*
 * Cancel listener that makes the owning BaseTivibuActivity stop its ringtone; it reacts only to
 * cancellation, not to the dialog's button clicks.
 */
package com.melveren.tivibucep.activity;

import android.content.DialogInterface;

final class ReminderDialogCancelListener implements DialogInterface.OnCancelListener {
    final BaseTivibuActivity activity;

    ReminderDialogCancelListener (BaseTivibuActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onCancel (DialogInterface dialog) {
        // Cancelling the dialog also stops the ringtone, however the cancel happened.
        activity.stopRingtone();
    }
}
