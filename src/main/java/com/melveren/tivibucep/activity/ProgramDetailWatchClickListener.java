/*
 * Starts live playback of the detail screen's channel through the TivibuManager singleton.
 * channelInfo is read when the click happens, so it must already be filled in by then.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.melveren.tivibucep.TivibuManager;

final class ProgramDetailWatchClickListener implements View.OnClickListener {
	final TvProgramDetailActivity activity;

	ProgramDetailWatchClickListener(TvProgramDetailActivity tvProgramDetailActivity) {
		activity = tvProgramDetailActivity;
	}

	/**
	 * Plays the channel ProgramDetailLoadTask stored on the activity, with the activity as
	 * context.
	 */
	public final void onClick(View v) {
		TivibuManager.getInstance().playChannel(activity.channelInfo, activity);
	}
}
