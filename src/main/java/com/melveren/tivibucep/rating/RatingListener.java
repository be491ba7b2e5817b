package com.melveren.tivibucep.rating;

/**
 * Receives the start of a rating submission and its log lines.
 */
public interface RatingListener {
	
	void onSubmitStarted(String paramString);

	void logInfo(String msg);

	void logWarn(String msg);

	void logError(String msg);

}
