/*
 * Click listener for the guest screen that keeps its activity only to pass it as the context of
 * the static openRegistrationPage call.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Every click opens the registration page through the static helper on WelcomeNotLoggedInActivity.
 */
final class NotLoggedRegisterListener implements View.OnClickListener {
    final WelcomeNotLoggedInActivity activity;

    NotLoggedRegisterListener (WelcomeNotLoggedInActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onClick (View view) {
    	WelcomeNotLoggedInActivity.openRegistrationPage(activity);
    }
}
