/*
 * Click handler for the logged-in welcome screen that starts TvTabActivity with an explicit intent
 * and no extras.
 */
package com.melveren.tivibucep.activity;

import android.content.Intent;
import android.view.View;

final class OpenTvTabListener implements View.OnClickListener {
	final WelcomeLoggedInActivity activity;

	OpenTvTabListener(WelcomeLoggedInActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick (View view) {
		activity.startActivity(new Intent(activity, TvTabActivity.class));
    }
}
