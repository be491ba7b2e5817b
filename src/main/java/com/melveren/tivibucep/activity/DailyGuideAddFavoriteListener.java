/*
 * Delegates the guide screen's add-favourite button to the activity. The view argument is ignored,
 * so one listener could serve several buttons.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Any click calls addFavorite on the guide activity.
 */
final class DailyGuideAddFavoriteListener implements View.OnClickListener
{
	final DailyChannelGuideActivity	activity;
	
	DailyGuideAddFavoriteListener(final DailyChannelGuideActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view)
	{
		activity.addFavorite();
	}
}
