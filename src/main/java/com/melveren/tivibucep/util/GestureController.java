/*
 * Feeds touch events to a platform gesture detector, whose listener turns flings and taps into
 * calls on the registered swipe listener.
 */
package com.melveren.tivibucep.util;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureController {
	private final GestureDetector gestureDetector;
	private final Handler handler;
	private final Context context;

	/**
	 * Package-visible so the gesture listener can read it; while it is null, gestures are consumed
	 * without any call.
	 */
	SwipeListener listener;

	public GestureController(Context context) {
		handler = new GestureHandler(this);
		this.context = context;
		gestureDetector = new GestureDetector(context, new GestureListener(this));
	}

	public final void setListener(SwipeListener swipeListener) {
		listener = swipeListener;
	}

	/**
	 * Returns the detector's verdict on whether the event was consumed.
	 */
	public final boolean handleTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

}
