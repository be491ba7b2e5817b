/*
 * Holds only the activity reference; the edit state itself is kept and flipped by
 * RemindersActivity.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * The reminders screen's edit button: each click switches edit mode on or off.
 */
final class RemindersEditClickListener implements View.OnClickListener {
	final RemindersActivity activity;

	RemindersEditClickListener(RemindersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.toggleEditMode();
	}
}
