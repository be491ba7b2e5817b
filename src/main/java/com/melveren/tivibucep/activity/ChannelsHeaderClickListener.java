package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Holds no state; every header click re-runs showListMode.
 */
final class ChannelsHeaderClickListener implements View.OnClickListener {
	final ChannelsActivity activity;

	ChannelsHeaderClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showListMode();
	}
}
