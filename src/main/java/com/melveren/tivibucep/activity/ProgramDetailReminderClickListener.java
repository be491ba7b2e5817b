/*
 * Click listener on the programme detail screen that hands every click to the activity's
 * showReminderDialog; it holds no state besides the activity reference.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class ProgramDetailReminderClickListener implements View.OnClickListener {
	final TvProgramDetailActivity activity;

	ProgramDetailReminderClickListener(TvProgramDetailActivity tvProgramDetailActivity) {
		activity = tvProgramDetailActivity;
	}

	/**
	 * The clicked view is ignored; every click opens the reminder dialog.
	 */
	public final void onClick(View v) {
		activity.showReminderDialog();
	}
}
