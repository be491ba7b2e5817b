package com.melveren.tivibucep.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a SingleButtonDialogConfig as an alert dialog whose button closes it.
 */
public class SingleButtonDialogFragment extends DialogFragment {
	private final SingleButtonDialogConfig config;

	public SingleButtonDialogFragment(SingleButtonDialogConfig config) {
		this.config = config;
		setCancelable(config.cancelable);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(config.title)
				.setMessage(config.message)
				.setPositiveButton(config.positiveLabel, null)
				.create();
	}
}
