/*
 * Reports every touch on the strip to handleOverlayTouch(false), including down, move and up
 * events.
 */
package com.melveren.tivibucep.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the channel strip keep the overlay open; the strip still scrolls.
 */
final class ControlsTouchListener implements View.OnTouchListener {
	final MediaPlayerActivity activity;

	ControlsTouchListener(MediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.handleOverlayTouch(false);
		// Returning false leaves the touch unconsumed, so it continues to the view's own handling.
		return false;
	}
}
