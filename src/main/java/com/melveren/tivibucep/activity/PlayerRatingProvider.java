/*
 * Adapts MediaPlayerActivity to the RatingProvider interface by passing both calls straight to the
 * activity, so its playing state and its rating builder decide what is reported.
 */
package com.melveren.tivibucep.activity;

import com.melveren.tivibucep.rating.Rating;
import com.melveren.tivibucep.rating.RatingProvider;

/**
 * Hands the rating service what the player is showing: a rating is taken only while the video
 * plays, and it is built by the player for its channel or VOD.
 */
final class PlayerRatingProvider implements RatingProvider {
	final MediaPlayerActivity activity;

	PlayerRatingProvider(MediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean isAvailable() {
		return activity.isVideoPlaying();
	}

	@Override
	public final Rating nextRating() {
		// A new Rating comes from the activity on each call; nothing is cached here.
		return activity.buildRating();
	}
}
