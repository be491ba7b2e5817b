/*
 * Hands the clicked tab bar view to the tab selector, which decides what gets selected.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class TabBarClickListener implements View.OnClickListener {
	final TvTabActivity activity;

	TabBarClickListener(TvTabActivity tvTabActivity) {
		activity = tvTabActivity;
	}

	public final void onClick(View v) {
		activity.tabSelector.selectView(v);
	}
}
