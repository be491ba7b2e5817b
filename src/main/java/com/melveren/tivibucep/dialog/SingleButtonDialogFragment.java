/*
 * Turns a single-button config into a two-button one and leaves all of the showing to
 * TwoButtonDialogFragment.
 */
package com.melveren.tivibucep.dialog;

/**
 * Shows a SingleButtonDialogConfig as an alert dialog whose button closes it: a two-button dialog
 * without a negative label (the alert leaves that button out) and without a listener.
 */
public class SingleButtonDialogFragment extends TwoButtonDialogFragment {

	public SingleButtonDialogFragment(SingleButtonDialogConfig config) {
		super(withOneButton(config));
	}

	/**
	 * Static because it runs inside the super call, before this object can be used; negativeLabel
	 * and listener stay null in the copy.
	 */
	private static TwoButtonDialogConfig withOneButton(SingleButtonDialogConfig single) {
		TwoButtonDialogConfig config = new TwoButtonDialogConfig();
		config.title = single.title;
		config.message = single.message;
		config.positiveLabel = single.positiveLabel;
		config.cancelable = single.cancelable;
		return config;
	}
}
