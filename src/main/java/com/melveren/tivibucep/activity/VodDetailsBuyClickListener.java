/*
 * Click listener set up by the VOD detail screen; each click reaches TivibuManager through its
 * singleton.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.melveren.tivibucep.TivibuManager;

final class VodDetailsBuyClickListener implements android.view.View.OnClickListener {
	final VodDetailsActivity activity;

	VodDetailsBuyClickListener(VodDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Only the connection check runs here; its result is not used.
		TivibuManager.getInstance().isOffline();
	}
}
