package com.evridex.webtv.tap;

/**
 * Interface to abstract console logging operations. Implement this interface on
 * TapManager construction to direct the log messages to a specific output.
 */
public interface Logger {

    /**
     * Logs the given info message to console or to a file
     *
     * @param message String info message
     */
    void logInfo(String message);

    /**
     * Logs the given warn message to console or to a file
     *
     * @param message String warn message
     */
    void logWarn(String message);

    /**
     * Logs the given error message to console or to a file
     *
     * @param message String error message
     */
    void logError(String message);
}
