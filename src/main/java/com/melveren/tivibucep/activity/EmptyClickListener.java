/*
 * Dialog button handler with an empty onClick, so pressing a button that uses it runs no code of
 * its own.
 */
package com.melveren.tivibucep.activity;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	final BaseTivibuActivity activity;

	EmptyClickListener (BaseTivibuActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onClick (DialogInterface dialog, int id) {
		// Do nothing
    }
}
