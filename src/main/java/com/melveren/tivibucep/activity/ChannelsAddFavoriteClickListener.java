/*
 * Each online click makes a new FavoriteUpdateTask for the ChannelsActivity, because an AsyncTask
 * instance can be executed only once.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.melveren.tivibucep.TivibuManager;

final class ChannelsAddFavoriteClickListener implements View.OnClickListener {
	final ChannelsActivity activity;

	ChannelsAddFavoriteClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Offline clicks are ignored silently. The action string must match the one
		// FavoriteUpdateTask compares.
		if (!TivibuManager.getInstance().isOffline()) {
			(new FavoriteUpdateTask(activity, "AddFavorite")).execute(new Void[0]);
		}
	}
}
