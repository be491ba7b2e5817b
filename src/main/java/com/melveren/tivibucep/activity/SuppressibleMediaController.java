/*
 * MediaController subclass that keeps the player activity only so it can check isFinishing before
 * showing.
 */
package com.melveren.tivibucep.activity;

import android.content.Context;
import android.widget.MediaController;

/**
 * The VOD player's controls; they are not shown any more once the player is finishing.
 */
final class SuppressibleMediaController extends MediaController {
	final MediaPlayerActivity activity;

	SuppressibleMediaController(Context context, MediaPlayerActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void show(int timeout) {
		// The no-argument show also ends up here, so a finishing activity gets no controls either
		// way.
		if (!activity.isFinishing()) {
			super.show(timeout);
		}
	}
}
