/*
 * Runs a programme search for the search screen and hands the matches to the results screen. The
 * search first resolves the channel filter from the spinner and shows progress. In the background
 * it calls the channel service with the keyword and the search type, wraps each brief entry in a
 * ProgramInfo, and stores the list in the static TvProgramSearchResultsActivity.results field.
 * Afterwards it switches the parent tab activity to the results tab, unless the progress dialog
 * was dismissed, and always closes the dialog.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.iiscache.model.BriefProgramInfoListResponse;
import com.evridex.iiscache.model.EpgEntry;
import com.evridex.iiscache.model.EpgResultCode;
import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.ProgramInfo;
import com.melveren.tivibucep.TivibuManager;

import java.util.ArrayList;
import java.util.List;

public final class ProgramSearchTask extends AsyncTask {
	/**
	 * Set in onPreExecute on the UI thread and read later in the background search; -1 means no
	 * channel filter.
	 */
	private long channelId;
	final TvProgramSearchActivity activity;

	public ProgramSearchTask(TvProgramSearchActivity activity) {
		this.activity = activity;
	}

	private Void searchPrograms() {
		try {
			// Cleared before the call, so any failure below leaves an empty list instead of the
			// results of an earlier search.
			TvProgramSearchResultsActivity.results = new ArrayList<ProgramInfo>();
			BriefProgramInfoListResponse response = TivibuManager.getInstance().getChannelService()
					.searchProgramBrief(channelId,
							activity.keywordEdit.getText().toString(),
							TvProgramSearchActivity
									.getSearchType(activity.criteriaSpinner
											.getSelectedItemPosition()));
			// A null response, an error flag, or a result code other than SUCCESS all go to the
			// catch block, and results stay empty.
			if (response == null || response.getHasError()
					|| response.getReturnResult() != EpgResultCode.SUCCESS) {
				throw new Exception();
			}
			List<EpgEntry> briefPrograms = response.getBriefProgramInfoList();
			List<ProgramInfo> programs = new ArrayList<ProgramInfo>();
			for (EpgEntry program : briefPrograms) {
				programs.add(new ProgramInfo(program));
			}
			// Published only after every entry has been converted, so results never holds a
			// partial list.
			TvProgramSearchResultsActivity.results = programs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected final Object doInBackground(Object[] nothing) {
		return searchPrograms();
	}

	protected final void onPostExecute(Object result) {
		if (!activity.dialogDismissed) {
			try {
				((TvTabActivity) activity.getParent()).showSearchResultsTab();
			} catch (Exception e) {
				// Reached if the parent is not a TvTabActivity or switching tabs throws; a fixed
				// message is shown instead.
				TivibuManager.getInstance().showMessage("Aramada sorun oluştu");
			}
		}
		activity.dismissCurrentDialog();
	}

	protected final void onPreExecute() {
		int channelIndex = activity.channelSpinner.getSelectedItemPosition();
		// The first spinner entry stands for all channels
		if (channelIndex == 0) {
			channelId = -1L;
		} else {
			List<Channel> channels = TivibuManager.getInstance().getSessionManager().reminders.getChannels();
			// The spinner list has one extra leading entry, so index 3 maps to channels.get(2).
			channelId = Long.parseLong(channels.get(channelIndex - 1).getChannelId());
		}
		activity.showProgress(5, activity.keywordEdit.getWindowToken());
	}
}
