/*
 * Runnable that selects, in the activity's scroll layout, the child at position index + 2 and
 * passes true as the selection flag.
 */
package com.melveren.tivibucep.activity;

import android.widget.RelativeLayout;

final class ChannelRowRefreshRunnable implements Runnable {
	final ChannelsActivity activity;
	final int index;

	ChannelRowRefreshRunnable(ChannelsActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void run() {
			activity.selectChannelLayout((RelativeLayout) activity.scrollLayout.getChildAt(index + 2), true);
	}
}
