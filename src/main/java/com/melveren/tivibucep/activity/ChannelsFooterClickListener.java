package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Holds no state; every footer click re-runs showGridMode.
 */
final class ChannelsFooterClickListener implements View.OnClickListener {
	final ChannelsActivity activity;

	ChannelsFooterClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showGridMode();
	}
}
