/*
 * Binds one channel and its row layout when it is created, so a click on that row hands both to
 * ChannelsActivity.setChannelValue.
 */
package com.melveren.tivibucep.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.evridex.webtv.commons.network.Channel;

final class ChannelRowClickListener implements View.OnClickListener {
	final ChannelsActivity activity;
	final Channel channel;
	final RelativeLayout layout;

	ChannelRowClickListener(ChannelsActivity activity, Channel channel, RelativeLayout layout) {
		this.activity = activity;
		this.channel = channel;
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		activity.setChannelValue(channel, layout);
	}
}
