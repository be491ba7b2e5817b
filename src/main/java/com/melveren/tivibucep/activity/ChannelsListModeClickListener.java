/*
 * Switches the channels screen to its list layout by delegating each click to showListMode,
 * whichever view was clicked.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Holds no state; every list button click re-runs showListMode.
 */
final class ChannelsListModeClickListener implements View.OnClickListener {
	final ChannelsActivity activity;

	ChannelsListModeClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showListMode();
	}
}
