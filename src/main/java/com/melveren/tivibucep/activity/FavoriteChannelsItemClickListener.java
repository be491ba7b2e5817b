/*
 * Click listener bound to one favorite channel that starts playback of that channel. It acts only
 * while the activity's OK button is GONE; when that button is visible or merely invisible, the
 * click does nothing.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.evridex.webtv.commons.network.Channel;
import com.melveren.tivibucep.TivibuManager;

final class FavoriteChannelsItemClickListener implements View.OnClickListener
{
	final FavoriteChannelsActivity	activity;
	final Channel                    channel;
	
	FavoriteChannelsItemClickListener(final FavoriteChannelsActivity activity,
			final Channel channel)
	{
		this.activity = activity;
		this.channel = channel;
	}
	
	@Override
	public final void onClick(final View view)
	{
		if (activity.okButton.getVisibility() == View.GONE)
		{
			TivibuManager.getInstance().playChannel(channel, activity);
		}
	}
}
