/*
 * Run as a Runnable, it makes the same handleOverlayTouch(false) call that a touch on the channel
 * strip makes.
 */
package com.melveren.tivibucep.activity;

/**
 * Starts the countdown that hides the visible overlay after 3.5 s.
 */
final class ControlsHideRunnable implements Runnable {
	final MediaPlayerActivity activity;

	ControlsHideRunnable(MediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handleOverlayTouch(false);
	}
}
