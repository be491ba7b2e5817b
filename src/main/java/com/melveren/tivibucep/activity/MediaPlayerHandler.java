/*
 * Delivers messages posted to the player's handler back to MediaPlayerActivity. Only a message
 * with what == 1 acts, by calling hideOverlay; every other message is ignored.
 */
package com.melveren.tivibucep.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Hides the player's overlay when message 1 (HIDE_OVERLAY) comes due.
 */
final class MediaPlayerHandler extends Handler {
	final MediaPlayerActivity activity;

	MediaPlayerHandler(MediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.hideOverlay();
		}
	}
}
