/*
 * Mirrors the add listener: each online click starts a fresh FavoriteUpdateTask on the channels
 * screen, here with "RemoveFavorite" as its action string.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.melveren.tivibucep.TivibuManager;

final class ChannelsRemoveFavoriteClickListener implements View.OnClickListener {
	final ChannelsActivity activity;

	ChannelsRemoveFavoriteClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Any action other than "AddFavorite" makes FavoriteUpdateTask remove the channel. Offline
		// clicks do nothing.
		if (!TivibuManager.getInstance().isOffline()) {
			(new FavoriteUpdateTask(activity, "RemoveFavorite")).execute(new Void[0]);
		}
	}
}
