/*
 * Starts playback from the channels screen through TivibuManager.playChannel, which opens the
 * player with the channel's id. No connectivity check is made before it.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.melveren.tivibucep.TivibuManager;

final class ChannelsWatchClickListener implements View.OnClickListener {
	final ChannelsActivity activity;

	ChannelsWatchClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Plays whatever selectedChannel holds at click time, not when the listener was created.
		TivibuManager.getInstance().playChannel(activity.selectedChannel, activity);
	}
}
