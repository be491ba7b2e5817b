package com.melveren.tivibucep.activity;

import android.content.DialogInterface;

final class CancelRefreshListener implements DialogInterface.OnCancelListener {
    final BaseTivibuActivity activity;

    CancelRefreshListener (BaseTivibuActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onCancel (DialogInterface dialog) {
        // Cancelling the dialog also stops the ringtone, however the cancel happened.
        activity.stopRingtone();
    }
}
