/*
 * Click listener that opens the subscription registration page from the feature details screen,
 * using the guest welcome screen's static helper.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class FeatureDetailsRegisterListener implements View.OnClickListener
{
	final FeatureDetailsActivity activity;
	
	FeatureDetailsRegisterListener(final FeatureDetailsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v)
	{
		WelcomeNotLoggedInActivity.openRegistrationPage(activity);
	}
	
}
