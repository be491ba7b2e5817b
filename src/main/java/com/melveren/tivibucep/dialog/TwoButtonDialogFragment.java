/*
 * DialogFragment that builds an AlertDialog from a TwoButtonDialogConfig each time onCreateDialog
 * runs, reading the config's fields at that moment.
 */
package com.melveren.tivibucep.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a TwoButtonDialogConfig as an alert dialog.
 */
public class TwoButtonDialogFragment extends DialogFragment {
	private final TwoButtonDialogConfig config;

	public TwoButtonDialogFragment(TwoButtonDialogConfig config) {
		this.config = config;
		// Applied once here, so a later change to config.cancelable has no effect on this
		// fragment.
		setCancelable(config.cancelable);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The same listener serves both buttons, and a null or empty label leaves its button out.
		return new AlertDialog.Builder(getActivity()).setTitle(config.title)
				.setMessage(config.message)
				.setPositiveButton(config.positiveLabel, config.listener)
				.setNegativeButton(config.negativeLabel, config.listener)
				.create();
	}
}
