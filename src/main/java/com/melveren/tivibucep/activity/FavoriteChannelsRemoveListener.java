/*
 * Click listener bound to one favorite channel that starts a new FavoriteRemoveTask for that
 * channel on each click, so repeated clicks start separate removals.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.evridex.webtv.commons.network.Channel;

final class FavoriteChannelsRemoveListener implements View.OnClickListener
{
	final FavoriteChannelsActivity	activity;
	final Channel                    channel;
	
	FavoriteChannelsRemoveListener(final FavoriteChannelsActivity activity,
			final Channel channel)
	{
		this.activity = activity;
		this.channel = channel;
	}
	
	@Override
	public final void onClick(final View view)
	{
		new FavoriteRemoveTask(activity, channel).execute(new Void[0]);
	}
}
