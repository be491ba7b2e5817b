/*
 * Starts a programme search on the owning activity for any editor action.
 */
package com.melveren.tivibucep.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final TvProgramSearchActivity activity;

	SearchEditorActionListener(TvProgramSearchActivity tvProgramSearchActivity) {
		activity = tvProgramSearchActivity;
	}

	public final boolean onEditorAction(TextView view, int id, KeyEvent event) {
		activity.search();
		// Returning true marks the action as handled, whatever its id or event.
		return true;
	}

}
