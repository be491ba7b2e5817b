/*
 * Turns a choice in the reminder dialog into a reminder save, using the stage value stored at the
 * chosen index.
 */
package com.melveren.tivibucep.activity;

import android.content.DialogInterface;

final class ProgramReminderDialogListener implements
		DialogInterface.OnClickListener {
	final TvProgramDetailActivity activity;
	final int[] values;

	ProgramReminderDialogListener(TvProgramDetailActivity tvProgramDetailActivity, int[] stages) {
		activity = tvProgramDetailActivity;
		values = stages;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// With stages {5, 15} and a tap on the second item (which = 1), stage 5 is skipped and 15
		// is saved.
		final int stage = values[which];
		new ReminderSaveTask(activity, (byte) 0).execute(new Integer[] { stage });
	}
}
