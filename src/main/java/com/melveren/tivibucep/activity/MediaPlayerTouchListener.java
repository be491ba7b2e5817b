/*
 * Forwards every touch on the view it is attached to into the activity's gestureController, which
 * must already be set when the first touch arrives.
 */
package com.melveren.tivibucep.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the video surface's touches to the gesture controller (swipes and taps).
 */
final class MediaPlayerTouchListener implements View.OnTouchListener {
	final MediaPlayerActivity activity;

	MediaPlayerTouchListener(MediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.gestureController.handleTouchEvent(event);
		// Consumed, so the rest of the gesture reaches this listener too.
		return true;
	}
}
