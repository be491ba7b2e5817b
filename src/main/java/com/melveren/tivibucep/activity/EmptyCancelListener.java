/*
 * Cancel listener with an empty onCancel, so cancelling its dialog starts no further work beyond
 * the dialog's own closing.
 */
package com.melveren.tivibucep.activity;

import android.content.DialogInterface;

final class EmptyCancelListener implements DialogInterface.OnCancelListener {
    final BaseTivibuActivity activity;

    EmptyCancelListener (BaseTivibuActivity activity) {
    	this.activity = activity;
    }

	@Override
    public final void onCancel (DialogInterface dialog) {
		// Do nothing
    }
}
