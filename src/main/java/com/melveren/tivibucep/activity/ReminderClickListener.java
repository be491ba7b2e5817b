package com.melveren.tivibucep.activity;

import android.view.View;

final class ReminderClickListener implements View.OnClickListener {
	final RemindersActivity activity;

	ReminderClickListener(RemindersActivity activity) {
		this.activity = activity;
	}

	/**
	 * The edit button switches the list in and out of edit mode.
	 */
	public final void onClick(View v) {
		activity.toggleEditMode();
	}
}
