/*
 * Starts a programme search on the owning search activity each time the bound view is clicked.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
	final TvProgramSearchActivity activity;

	SearchClickListener(TvProgramSearchActivity tvProgramSearchActivity) {
		this.activity = tvProgramSearchActivity;
	}

	public final void onClick(View v) {
		activity.search();
	}
}
