/*
 * Shows a reminder alert for one SessionEntry on the UI thread. doInBackground does no work, so
 * onPostExecute does it all: it refreshes an open reminders list, starts the alert, stops the
 * refresh timer and builds the dialog. The positive button goes to GoToProgramListener, the
 * negative one to CancelReminderListener, and cancelling goes to ReminderDialogCancelListener.
 */
package com.melveren.tivibucep.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.evridex.webtv.commons.network.SessionEntry;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;

final class ReminderDialogTask extends AsyncTask {
	final BaseTivibuActivity activity;
	private SessionEntry reminder;

	public ReminderDialogTask(BaseTivibuActivity activity, SessionEntry reminder) {
		this.activity = activity;
		this.reminder = reminder;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		try {
			// The check compares exact classes, so a subclass of RemindersActivity would not be
			// refreshed.
			if (TivibuManager.getInstance().getCurrentActivity().getClass()
					.equals(RemindersActivity.class)) {
				((RemindersActivity) TivibuManager.getInstance()
						.getCurrentActivity()).adapter.notifyDataSetChanged();
			}
			activity.startReminderAlert();
			activity.stopRefreshTimerTask();
			String msg = reminder.getChannelName() + " kanal\u0131nda "
					+ reminder.getProgramTitle() + " program\u0131 ba\u015fl\u0131yor.";
			// The dialog is built on whatever activity TivibuManager reports as current, while the
			// button handlers act on the activity given to this task.
			new AlertDialog.Builder(TivibuManager.getInstance()
					.getCurrentActivity())
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("Hat\u0131rlatma").setMessage(msg)
					.setPositiveButton("Programa Git", 
							new GoToProgramListener(activity))

					.setNegativeButton("Vazgeç", 
							new CancelReminderListener(activity))

					.setOnCancelListener(new ReminderDialogCancelListener(activity))
					.create().show();
		}

		catch (Exception e) {
			// An exception at any step is logged, and the steps after it, including the dialog,
			// are skipped.
			e.printStackTrace();
			Log.e("Post DisplayReminder", e.getMessage(), e);
		}
	}
}
