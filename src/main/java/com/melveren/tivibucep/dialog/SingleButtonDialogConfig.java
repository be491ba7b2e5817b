/*
 * Plain holder with public fields, copied field by field into a TwoButtonDialogConfig by
 * SingleButtonDialogFragment; cancelable is false unless set.
 */
package com.melveren.tivibucep.dialog;

/**
 * Texts and behaviour of a dialog with one button, shown by SingleButtonDialogFragment. The
 * button only closes the dialog.
 */
public final class SingleButtonDialogConfig {
	public String title;
	public String message;
	public String positiveLabel;
	public boolean cancelable;
}
