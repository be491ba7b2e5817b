/*
 * Maps SwipeListener gestures onto the player: a backward fling calls switchChannel(false), a
 * forward fling calls switchChannel(true), and a tap calls handleOverlayTouch(true), whereas strip
 * touches pass false.
 */
package com.melveren.tivibucep.activity;

import com.melveren.tivibucep.util.SwipeListener;

/**
 * Swipes change the channel; a tap shows or hides the channel strip.
 */
final class MediaPlayerControlCallback implements SwipeListener {
	final MediaPlayerActivity activity;

	MediaPlayerControlCallback(MediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFlingBackward() {
		activity.switchChannel(false);
	}

	@Override
	public final void onFlingForward() {
		activity.switchChannel(true);
	}

	@Override
	public final void onTap() {
		activity.handleOverlayTouch(true);
	}
}
