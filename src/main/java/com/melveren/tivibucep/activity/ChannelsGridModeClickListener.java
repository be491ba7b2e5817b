/*
 * Switches the channels screen to its grid layout by delegating each click to showGridMode,
 * whichever view was clicked.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Holds no state; every grid button click re-runs showGridMode.
 */
final class ChannelsGridModeClickListener implements View.OnClickListener {
	final ChannelsActivity activity;

	ChannelsGridModeClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showGridMode();
	}
}
