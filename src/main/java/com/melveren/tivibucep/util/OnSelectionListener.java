/*
 * Receives the view that a selection group has just made its selected member.
 */
package com.melveren.tivibucep.util;

import android.view.View;

public abstract interface OnSelectionListener {
	public abstract void onSelected(View view);
}
