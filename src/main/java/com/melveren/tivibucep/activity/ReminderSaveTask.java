/*
 * Saves a reminder for the programme shown on the detail screen, at the stage given as the first
 * argument. It builds a SessionEntry from the activity's channelInfo and programInfo and passes it
 * to FavoritesManager. The result then drives the confirmation message.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.webtv.commons.network.SessionEntry;
import com.melveren.tivibucep.TivibuManager;

import java.util.Date;

final class ReminderSaveTask extends AsyncTask {
	final TvProgramDetailActivity activity;
	/**
	 * Stays null if saveReminder throws, so onPostExecute takes the failure branch.
	 */
	Boolean saved;
	String message;

	ReminderSaveTask(TvProgramDetailActivity tvProgramDetailActivity) {
		this.activity = tvProgramDetailActivity;
		message = "";
	}

	ReminderSaveTask(TvProgramDetailActivity tvProgramDetailActivity, byte b) {
		this(tvProgramDetailActivity);
	}

	private Void saveReminder(Integer... argumentList) {
		try {
			Date programTime = activity.programInfo.getStartTime();
			saved = FavoritesManager.addReminder(new SessionEntry(argumentList[0].intValue(),
					Long.parseLong(activity.channelInfo.getChannelId()), activity.channelInfo.getName(),
					activity.programInfo.getProgId(), programTime, activity.programInfo.getProgName()));
		} catch (Exception e) {
			TivibuManager.getInstance().showMessage(e.getMessage());
		}
		return null;
	}

	protected final Object doInBackground(Object[] argumentList) {
		// The cast needs an Integer[] argument, which is what ProgramReminderDialogListener
		// passes.
		return saveReminder((Integer[]) argumentList);
	}

	protected final void onPostExecute(Object result) {
		if (saved != null && saved.booleanValue()) {
			message = "Hatırlatmanız kaydedildi";
			// Disabling the add button after a successful save stops the same reminder from being
			// added twice.
			activity.addReminderButton.setEnabled(false);
		} else {
			message = "Teknik bir sorun oluştu.";
		}
		// The dialog is closed before the message, on both success and failure.
		activity.dismissCurrentDialog();
		TivibuManager.getInstance().showMessage(message);
	}

	protected final void onPreExecute() {
		activity.showProgress(2, null);
	}
}
