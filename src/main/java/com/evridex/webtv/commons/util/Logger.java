/*
 * Adds level query, verbose logging and level reset to the inherited logging interface, and
 * declares debug, info and warning logging again.
 */
package com.evridex.webtv.commons.util;

public interface Logger extends com.evridex.webtv.tap.Logger,
		com.melveren.tivibucep.rating.RatingListener {

	int getLevel();
	/**
	 * Logs verbose events. This method should be used only when there is a good
	 * reason, such as during development, as it outputs a great amount.
	 * 
	 * @param text
	 *            The text to be logged
	 */
	void verbose(final String text);

	/**
	 * Resets the logging level to 0, which disables all output.
	 */

	public abstract void resetLevel();

	@Override
	void logDebug(String text);

	@Override
	void logInfo(String text);

	@Override
	void logWarn(String text);

}
