package com.melveren.tivibucep.rating;

/**
 * Receives the rating service's log lines, by level.
 */
public interface RatingListener {
	
	void logDebug(String msg);

	void logInfo(String msg);

	void logWarn(String msg);

	void logError(String msg);

}
