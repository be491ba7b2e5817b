/*
 * Pairs with FavoriteChannelsEditListener: this listener calls closeEditMode and that one calls
 * startEditMode, each on the same activity.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Any click ends edit mode and reloads the favourites list.
 */
final class FavoriteChannelsDoneListener implements View.OnClickListener
{
	final FavoriteChannelsActivity	activity;
	
	FavoriteChannelsDoneListener(final FavoriteChannelsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view)
	{
		activity.closeEditMode();
	}
}
