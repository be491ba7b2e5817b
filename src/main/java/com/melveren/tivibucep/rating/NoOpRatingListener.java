/*
 * RatingListener that discards messages at all four levels, so rating log output goes nowhere.
 */
package com.melveren.tivibucep.rating;

public final class NoOpRatingListener implements RatingListener {

	@Override
	public final void logDebug(String msg) {
	}

	@Override
	public final void logInfo(String msg) {
	}

	@Override
	public final void logWarn(String msg) {
	}

	@Override
	public final void logError(String msg) {
	}



}
