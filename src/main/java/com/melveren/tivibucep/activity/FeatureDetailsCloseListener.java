/*
 * Click listener that closes the feature details screen by finishing its activity on any click.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class FeatureDetailsCloseListener implements View.OnClickListener
{
	final FeatureDetailsActivity	activity;
	
	FeatureDetailsCloseListener(final FeatureDetailsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view)
	{
		activity.finish();
	}
}
