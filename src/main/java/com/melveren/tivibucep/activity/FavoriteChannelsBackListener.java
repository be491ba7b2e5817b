package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Any click ends edit mode on the favourites screen.
 */
final class FavoriteChannelsBackListener implements View.OnClickListener
{
	final FavoriteChannelsActivity	activity;
	
	FavoriteChannelsBackListener(final FavoriteChannelsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view)
	{
		activity.endEditMode();
	}
}
