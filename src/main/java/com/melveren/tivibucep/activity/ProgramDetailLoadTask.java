package com.melveren.tivibucep.activity;

import android.os.AsyncTask;
import android.widget.ListView;

import com.evridex.iiscache.model.EpgResultCode;
import com.evridex.iiscache.model.ProgramInfoDetailResponse;
import com.evridex.webtv.commons.network.ReminderManager;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;

/**
 * Loads the channel and program detail off the UI thread, then fills the detail screen.
 */
final class ProgramDetailLoadTask extends AsyncTask {
	final TvProgramDetailActivity activity;

	ProgramDetailLoadTask(TvProgramDetailActivity tvProgramDetailActivity) {
		activity = tvProgramDetailActivity;
	}

	ProgramDetailLoadTask(TvProgramDetailActivity tvProgramDetailActivity, byte b) {
		this(tvProgramDetailActivity);
	}

	private Void loadProgramDetail() {
		try {
			activity.channelInfo = TivibuManager.getInstance().getSessionManager().reminders
					.findChannel(activity.programBriefInfo.getChannelName());
			ProgramInfoDetailResponse response = TivibuManager.getInstance().getChannelService()
					.getProgramInformation(activity.programBriefInfo.getProgId());
			// A null response or any code other than SUCCESS takes the same catch path as other
			// failures, with the screen's no-data message (a toast must have a text).
			if (response == null || response.getReturnResult() != EpgResultCode.SUCCESS) {
				throw new Exception(activity.getString(R.string.nodata));
			}
			activity.programInfo = ReminderManager.createProgram(
					activity.programBriefInfo, response.getProgramInfo());

		} catch (Exception e) {
			// On failure programInfo is not set here.
			e.printStackTrace();
			TivibuManager.getInstance().showMessage(e.getMessage());
		}
		return null;
	}

	protected final Object doInBackground(Object[] params) {
		return loadProgramDetail();
	}

	protected final void onPostExecute(Object result) {
		// When dialogDismissed is set, the screen finishes instead of being filled.
		if (activity.dialogDismissed) {
			activity.finish();
		} else {
			activity.fillInformation();
			// The buttons follow the programme's state once it is known.
			TvProgramDetailActivity.updateButtons(activity);
			ListView detailView = (ListView) activity.findViewById(R.id.mList);
			detailView.setClickable(false);
			detailView.setAdapter(new ProgramDetailRowAdapter(activity,
					activity));
			detailView.setFadingEdgeLength(0);
			detailView.setScrollingCacheEnabled(false);
		}
		// Runs on both paths so the progress dialog is always closed.
		activity.dismissCurrentDialog();
	}

	protected final void onPreExecute() {
		activity.showProgress(1, null);
	}
}
