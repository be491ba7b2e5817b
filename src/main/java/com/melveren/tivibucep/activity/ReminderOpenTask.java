/*
 * Background lookup started from a reminder row. It asks the channel service for one day's brief
 * guide and scans it for the reminder's programme id. onPreExecute opens a progress dialog, and
 * onPostExecute always closes it before either opening TvProgramDetailActivity or showing the
 * no-data message.
 */
package com.melveren.tivibucep.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.avea.tivibu.R;
import com.evridex.iiscache.model.BriefProgramInfoListResponse;
import com.evridex.iiscache.model.EpgEntry;
import com.evridex.webtv.commons.network.SessionEntry;
import com.melveren.tivibucep.TivibuManager;

import java.util.Iterator;

/**
 * Finds a reminder's programme in its channel's guide for the programme's day, and opens the
 * programme's details with that guide entry.
 */
final class ReminderOpenTask extends AsyncTask {
	final RemindersActivity activity;
	final SessionEntry reminder;

	ReminderOpenTask(RemindersActivity activity, SessionEntry reminder) {
		this.activity = activity;
		this.reminder = reminder;
	}

	protected final Object doInBackground(Object[] params) {
		try {
			BriefProgramInfoListResponse response = TivibuManager.getInstance().getChannelService()
					.getDailyEpgBrief(reminder.getReminder().getChannelId(), reminder.getProgramTime());
			// Linear scan: the first entry with the same programme id wins, and when nothing
			// matches the loop falls through to null.
			for (Iterator i = response.getBriefProgramInfoList().iterator(); i.hasNext(); ) {
				EpgEntry entry = (EpgEntry) i.next();
				// getProgId is called on each entry, so an entry without an id throws and ends the
				// search in the catch below, the same as no match.
				if (entry.getProgId().equals(reminder.getProgramId())) {
					return entry;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected final void onPostExecute(Object entry) {
		activity.dismissCurrentDialog();
		if (entry == null) {
			TivibuManager.getInstance().showMessage(activity.getString(R.string.nodata));
		} else {
			Intent intent = new Intent(activity, TvProgramDetailActivity.class);
			intent.putExtra("Program Brief Info", (EpgEntry) entry);
			activity.startActivity(intent);
		}
	}

	protected final void onPreExecute() {
		activity.showProgress(1, null);
	}
}
