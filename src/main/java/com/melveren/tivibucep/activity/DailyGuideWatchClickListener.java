/*
 * Reads the activity's channel field at click time and passes it with the activity to
 * TivibuManager.playChannel, which launches MediaPlayerActivity with the channel id extra.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.melveren.tivibucep.TivibuManager;

/**
 * Starts playback of the guide's channel from the guide screen.
 */
final class DailyGuideWatchClickListener implements View.OnClickListener
{
	final DailyChannelGuideActivity	activity;
	
	DailyGuideWatchClickListener(final DailyChannelGuideActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view)
	{
		TivibuManager.getInstance().playChannel(activity.channel, activity);
	}
}
