/*
 * Public mutable fields read by TwoButtonDialogFragment: cancelable in its constructor, and the
 * texts and listener each time the dialog is built.
 */
package com.melveren.tivibucep.dialog;

import android.content.DialogInterface;

/**
 * Texts and behaviour of a dialog with a positive and a negative button, shown by
 * TwoButtonDialogFragment. Both buttons go to the same listener, which tells them apart by the
 * button id (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
public final class TwoButtonDialogConfig {
	public String title;
	public String message;
	public String positiveLabel;
	public String negativeLabel;
	/** False unless set: the dialog then closes only through its buttons. */
	public boolean cancelable;
	/**
	 * May stay null; a button press then just closes the dialog.
	 */
	public DialogInterface.OnClickListener listener;
}
