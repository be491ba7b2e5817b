/*
 * Watch listener for the VOD detail screen. vodInfo is read when the click happens, so the latest
 * value set on the activity is the one passed on.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class VodDetailsWatchClickListener implements android.view.View.OnClickListener {
	final VodDetailsActivity activity;

	VodDetailsWatchClickListener(VodDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Passes the screen's current vodInfo to onVodSelected.
		this.activity.onVodSelected(this.activity.vodInfo);
	}
}
