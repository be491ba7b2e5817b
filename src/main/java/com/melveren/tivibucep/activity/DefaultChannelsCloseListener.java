/*
 * Click listener that closes the default channels list screen by finishing its activity, whichever
 * view was clicked.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class DefaultChannelsCloseListener implements View.OnClickListener
{
	final DefaultChannelsListActivity	activity;
	
	DefaultChannelsCloseListener(final DefaultChannelsListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v)
	{
		activity.finish();
	}
}
