/*
 * Delegates the guide screen's remove-favourite button to the activity. The view argument is
 * ignored, so one listener could serve several buttons.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Any click calls removeFavorite on the guide activity.
 */
final class DailyGuideRemoveFavoriteListener implements View.OnClickListener
{
	final DailyChannelGuideActivity activity;
	
	DailyGuideRemoveFavoriteListener(final DailyChannelGuideActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view)
	{
		activity.removeFavorite();
	}
}
