/*
 * Translates detector callbacks into swipe listener calls: fast horizontal flings become forward
 * or backward, and everything else becomes a tap.
 */
package com.melveren.tivibucep.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final GestureController owner;

	GestureListener(GestureController gestureController) {
		owner = gestureController;
	}

	public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		// Flings slower than this horizontal velocity are treated as taps.
		if (Math.abs(velocityX) > 660.0F) {
			if (owner.listener != null) {
				// Zero or positive velocity calls forward; for example 900 goes forward, -900 goes
				// backward and 500 falls through to onTap.
				if (velocityX >= 0.0F) {
					owner.listener.onFlingForward();
				} else {
					owner.listener.onFlingBackward();
				}
			}
		} else if (owner.listener != null) {
			owner.listener.onTap();
		}

		// Returning true marks the gesture as handled even when no listener is set.
		return true;
	}

	public final boolean onSingleTapUp(MotionEvent event) {
		if (owner.listener != null) {
			owner.listener.onTap();
		}

		return true;
	}
}
