/*
 * Dialog button handler that cancels the dialog it belongs to on any click, whatever button id is
 * passed.
 */
package com.melveren.tivibucep.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final BaseTivibuActivity activity;

    CancelDialogListener (BaseTivibuActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onClick (DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
