/*
 * Click handler for the logged-in welcome screen that starts VodTabActivity with an explicit
 * intent and no extras.
 */
package com.melveren.tivibucep.activity;

import android.content.Intent;
import android.view.View;

final class OpenVodTabListener implements View.OnClickListener {
	final WelcomeLoggedInActivity activity;

	OpenVodTabListener(WelcomeLoggedInActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick (View view) {
		activity.startActivity(new Intent(activity, VodTabActivity.class));
    }
}
