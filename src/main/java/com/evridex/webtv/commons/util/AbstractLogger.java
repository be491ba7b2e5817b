/*
 * Filters log calls by a numeric level and passes the accepted messages to the subclass write
 * methods. The public log methods are final, so a subclass can change only where the text goes,
 * not which text passes.
 */
package com.evridex.webtv.commons.util;

/**
 * Abstract implementation of the Logging facility for the platform. A message
 * is written when the current level is at least the threshold of its class:
 * verbose 32, debug 16, info 8, warning 4 and error 2.
 */
public abstract class AbstractLogger implements Logger {

	/**
	 * Level 0 fails every threshold, so a new logger writes nothing; for example, at level 8 info,
	 * warning and error pass, while debug (16) and verbose (32) are dropped.
	 */
	private int level = 0; // Default

	public AbstractLogger() {
		super();
	}
	
	@Override
	public final int getLevel()
	{
		return level;
	}

	@Override
	public final void verbose(String text) {
		if (level >= 32)
			writeVerbose(text);
	}

	@Override
	public final void resetLevel() {
		level = 0;
	}

	/**
	 * Performs the actual writing of verbose log messages to the actual output
	 * stream.
	 * 
	 * @param text
	 *            The text to output as verbose information
	 */
	protected abstract void writeVerbose(String text);

	@Override
	public final void logDebug(String action) {
		if (level >= 16)
			writeDebug(action);
	}

	/**
	 * Performs the actual comitting of the prepared output to the destination
	 * facility.
	 * 
	 * @param text
	 *            The output text to be written out
	 */
	protected abstract void writeDebug(String text);

	@Override
	public final void logInfo(String text) {
		if (level >= 8)
			writeInfo(text);
	}

	/**
	 * Commits the prepared text to the output writer.
	 * 
	 * @param text
	 *            The text to be output as informative
	 */
	protected abstract void writeInfo(String text);

	@Override
	public final void logWarn(String text) {
		if (level >= 4)
			writeWarn(text);
	}

	/**
	 * Commits the current warning text to the output facility.
	 * 
	 * @param text
	 *            The current warning text
	 */
	protected abstract void writeWarn(String text);
	
	@Override
	public final void logError(final String text) {
		// Errors need only level 2, the lowest threshold, so every level of 2 or more writes them.
		if (level >= 2)
			writeError(text);
	}

	/**
	 * Commits the prepared error text to the output writer.
	 * 
	 * @param text
	 *            The current error text
	 */
	protected abstract void writeError(String text);
}
