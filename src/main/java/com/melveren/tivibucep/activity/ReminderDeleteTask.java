package com.melveren.tivibucep.activity;

import android.os.AsyncTask;
import android.view.View;

import com.evridex.webtv.commons.network.SessionEntry;
import com.melveren.tivibucep.TivibuManager;

/**
 * Removes one reminder on the server and from the session, then redraws the reminder list.
 */
final class ReminderDeleteTask extends AsyncTask {
	final RemindersActivity activity;
	final SessionEntry reminder;

	ReminderDeleteTask(RemindersActivity activity, SessionEntry reminder) {
		this.activity = activity;
		this.reminder = reminder;
	}

	protected final Object doInBackground(Object[] params) {
		return Boolean.valueOf(FavoritesManager.removeReminder(reminder));
	}

	protected final void onPostExecute(Object deleted) {
		activity.dismissCurrentDialog();
		if (((Boolean) deleted).booleanValue()) {
			activity.adapter.notifyDataSetChanged();
			// The last reminder gone, the screen shows its empty state.
			if (!TivibuManager.getInstance().getTaskRunner().reminders.hasReminders()) {
				activity.editButton.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			TivibuManager.getInstance().showMessage("Teknik bir sorun oluştu.");
		}
	}

	protected final void onPreExecute() {
		activity.showProgress(2, null);
	}
}
