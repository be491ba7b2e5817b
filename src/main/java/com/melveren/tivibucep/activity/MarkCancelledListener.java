/*
 * Cancel listener that records the cancellation in the activity's dialogDismissed flag, so code
 * reading that flag can skip work the user cancelled.
 */
package com.melveren.tivibucep.activity;

import android.content.DialogInterface;

final class MarkCancelledListener implements DialogInterface.OnCancelListener {
	final BaseTivibuActivity activity;

    MarkCancelledListener (BaseTivibuActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onCancel (DialogInterface dialog) {
        activity.dialogDismissed = true;
    }
}
