/*
 * Handles the server's reply to a favorite-removal request started by
 * ReminderManager.unfavoriteChannel and passes a Boolean outcome on to the caller's callback.
 */
package com.evridex.webtv.commons.network;

import com.evridex.iiscache.model.BtvResultResponse;
import com.evridex.iiscache.model.BtvResultCode;
import com.evridex.soap.ResultCallback;

/**
 * Removes the channel from the local favorites only when the server reports
 * success.
 */
final class FavoriteRemoveCallback extends ResultCallback {

	final ReminderManager manager;
	final ResultCallback callback;
	final Channel channel;

	FavoriteRemoveCallback(ReminderManager manager, ResultCallback callback,
			Channel channel) {
		this.manager = manager;
		this.callback = callback;
		this.channel = channel;
	}

	@Override
	public final void onResult(Object result) {
		BtvResultResponse response = (BtvResultResponse) result;
		// A null reply, a reply flagged with an error, or any code other than SUCCESS reports
		// FALSE and leaves the local favorites unchanged.
		if (response == null || response.getHasError()
				|| response.getResult() != BtvResultCode.SUCCESS) {
			callback.onResult(Boolean.FALSE);
			return;
		}

		// The local list is updated before the caller hears TRUE, so a caller reading getFavorites
		// from its callback already sees the channel gone.
		manager.removeFavorite(channel);
		callback.onResult(Boolean.TRUE);
	}
}
