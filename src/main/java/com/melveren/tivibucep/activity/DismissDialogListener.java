/*
 * Dialog button handler that calls cancel on its dialog for any clicked button id, so any cancel
 * listener set on that dialog also runs.
 */
package com.melveren.tivibucep.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final BaseTivibuActivity activity;

    DismissDialogListener (BaseTivibuActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onClick (DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
