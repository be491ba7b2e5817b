/*
 * Pairs with FavoriteChannelsDoneListener: this listener calls startEditMode and that one calls
 * closeEditMode on the same activity.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Any click starts edit mode on the favourites screen.
 */
final class FavoriteChannelsEditListener implements View.OnClickListener
{
	final FavoriteChannelsActivity	activity;
	
	FavoriteChannelsEditListener(final FavoriteChannelsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view)
	{
		activity.startEditMode();
	}
}
