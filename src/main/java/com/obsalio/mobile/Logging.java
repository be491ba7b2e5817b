package com.obsalio.mobile;

import android.util.Log;

/**
 * Enables logging of the app.
 */
public class Logging {
	/**
	 * Same numbers as android.util.Log priorities, so they are passed straight to Log.println.
	 */
	public static final int VERBOSE = android.util.Log.VERBOSE;
	public static final int DEBUG = android.util.Log.DEBUG;
	public static final int INFO = android.util.Log.INFO;
	public static final int WARNING = android.util.Log.WARN;
	public static final int ERROR = android.util.Log.ERROR;
	/**
	 * Above every Android priority, so no message passes the check in log.
	 */
	public static final int NONE = Integer.MAX_VALUE;

	/** Current logLevel */
	private static int logLevel = ERROR;

	/**
	 * Private ctor.
	 */
	private Logging() {

	}

	/**
	 * Sends a verbose log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void verbose(String tag, String message) {
		verbose(tag, message, null);
	}

	/**
	 * Sends a verbose log message and log the exception.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void verbose(String tag, String message, Throwable tr) {
		log(VERBOSE, tag, message, tr);
	}

	/**
	 * Sends a debug log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void debug(String tag, String message) {
		debug(tag, message, null);
	}

	/**
	 * Sends a debug log message and log the exception.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void debug(String tag, String message, Throwable tr) {
		log(DEBUG, tag, message, tr);
	}

	/**
	 * Sends an info log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void info(String tag, String message) {
		info(tag, message, null);
	}

	/**
	 * Sends an info log message and log the exception.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void info(String tag, String message, Throwable tr) {
		log(INFO, tag, message, tr);
	}

	/**
	 * Sends a warning log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void warn(String tag, String message) {
		warn(tag, message, null);
	}

	/**
	 * Sends a warning log message and log the exception.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void warn(String tag, String message, Throwable tr) {
		log(WARNING, tag, message, tr);
	}

	/**
	 * Sends an error log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void error(String tag, String message) {
		error(tag, message, null);
	}

	/**
	 * Sends an error log message and log the exception.
	 *
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param message
	 *            The message you would like logged.
	 */
	public static void error(String tag, String message, Throwable tr) {
		log(ERROR, tag, message, tr);
	}

	private static void log(int messageLogLevel, String tag, String message, Throwable tr) {
		// A message prints when its priority is at least logLevel. The default ERROR (6) drops
		// VERBOSE (2) through WARN (5).
		if (messageLogLevel >= logLevel) {
			if (tr == null) {
				Log.println(messageLogLevel, tag, message);
			}
			else {
				// String.valueOf turns a null message into "null" before the stack trace is
				// appended.
				StringBuilder sb = new StringBuilder(String.valueOf(message));
				sb.append('\n');
				sb.append(Log.getStackTraceString(tr));

				Log.println(messageLogLevel, tag, sb.toString());
			}
		}
	}

	/**
	 * Returns the current log level.
	 *
	 * @return The current log level.
	 */
	public static int getLogLevel() {
		return logLevel;
	}

	/**
	 * Sets the current log level for SDK. This will only allow logging for
	 * logs equals to and greater than the specified logging level.
	 * Be aware that level Logging.NONE will turn off logging for SDK.
	 *
	 * @param level
	 *            The minimum level of messages to log.
	 */
	public static void setLogLevel(int level) {
		// Any int is accepted. A value of 2 or below prints every level, and anything above ERROR
		// prints none.
		logLevel = level;
	}

	/**
	 * Sets the current log level for SDK from the given {@link LogLevel}.
	 *
	 * @see LogLevel
	 * @see #setLogLevel(int)
	 */
	public static void setLogLevel(LogLevel level) {
		// level must not be null.
		logLevel = level.getLevel();
	}

	/**
	 * Minimum log level can be set for Obsalio SDK.
	 */
	public enum LogLevel {

		/**
		 * These values mirror the int constants above, so both setLogLevel overloads give the same
		 * threshold.
		 */
		VERBOSE(android.util.Log.VERBOSE),
		DEBUG(android.util.Log.DEBUG),
		INFO(android.util.Log.INFO),
		WARNING(android.util.Log.WARN),
		ERROR(android.util.Log.ERROR),
		NONE(Integer.MAX_VALUE);

		private final int level;

		private LogLevel(int logLevel) {
			this.level = logLevel;
		}

		final protected int getLevel() {
			return level;
		}
	}
}
