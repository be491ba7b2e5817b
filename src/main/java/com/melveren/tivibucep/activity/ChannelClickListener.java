/*
 * Bound to one channel at creation, so each logo in the strip gets its own listener instance.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.evridex.webtv.commons.network.Channel;

/**
 * A tap on a logo in the player's channel strip switches to that channel.
 */
final class ChannelClickListener implements View.OnClickListener {
	final MediaPlayerActivity activity;
	final Channel channel;

	ChannelClickListener(MediaPlayerActivity activity, Channel channel) {
		this.activity = activity;
		this.channel = channel;
	}

	@Override
	public final void onClick(View v) {
		// The overlay is hidden and the opening progress shown before setChannel, so feedback
		// appears while the new stream starts.
		activity.hideOverlay();
		activity.showOpeningProgress();
		activity.setChannel(channel);
	}
}
