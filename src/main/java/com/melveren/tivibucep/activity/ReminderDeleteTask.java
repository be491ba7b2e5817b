/*
 * Runs one reminder deletion through FavoritesManager.removeReminder on a background thread,
 * inside a progress dialog that opens in onPreExecute and closes in onPostExecute. The background
 * result is read as a Boolean: false shows a failure message, and in either case the list is
 * refreshed from the session store.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;
import android.view.View;

import com.evridex.webtv.commons.network.SessionEntry;
import com.melveren.tivibucep.TivibuManager;

/**
 * Deletes one reminder on the server and in the local store, then shows the list again.
 */
final class ReminderDeleteTask extends AsyncTask {
	final RemindersActivity activity;
	final SessionEntry entry;

	ReminderDeleteTask(RemindersActivity activity, SessionEntry entry) {
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	protected final void onPreExecute() {
		activity.showProgress(2, null);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return FavoritesManager.removeReminder(entry);
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.dismissCurrentDialog();
		if (!((Boolean) result).booleanValue()) {
			TivibuManager.getInstance().showMessage("Hatırlatma silinemedi");
		}
		// The adapter reads the store's list, so it shows what is left; with nothing left the
		// screen shows its empty view, as on resume.
		activity.adapter.notifyDataSetChanged();
		// With no reminders left the edit button is hidden, since there is nothing left to edit.
		if (!TivibuManager.getInstance().getSessionManager().reminders.hasReminders()) {
			activity.editButton.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
		}
	}
}
