/*
 * Logger that writes every level to standard output, prefixing each message with its level name,
 * so errors do not go to standard error.
 */
package com.evridex.webtv.tap;

/**
 * Simple console Logger that directs messages to System.out
 */
public final class ConsoleLogger implements Logger {

    @Override
    public final void logError(String message) {
        System.out.println("Error: " + message);
    }

    @Override
    public final void logWarn(String message) {
        System.out.println("Warn: " + message);
    }

    @Override
    public final void logInfo(String message) {
        System.out.println("Info: " + message);
    }
}
