/*
 * Opens the daily guide of the channels screen through openDailyGuide. Connectivity is checked at
 * every click, not when the listener is set.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.melveren.tivibucep.TivibuManager;

final class ChannelsGuideClickListener implements View.OnClickListener {
	final ChannelsActivity activity;

	ChannelsGuideClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The daily guide opens only with a network connection; otherwise the click is ignored.
		if (!TivibuManager.getInstance().isOffline()) {
			activity.openDailyGuide();
		}
	}
}
