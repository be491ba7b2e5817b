/*
 * Chains onto the default uncaught-exception handler. register saves the current default and
 * installs a single reporter instance. On a crash the reporter logs, closes the app through
 * AppLifeCycleTracker if it is open, and then hands the exception to the saved handler, so the
 * usual crash handling still runs.
 */
package com.obsalio.mobile;

/**
 * Reports a crash of the app: an uncaught exception closes the open app as a normal close does
 * (the close event with the time spent in each activity) before the handler that was in place
 * before handles it.
 */
final class ObsalioExceptionReporter implements Thread.UncaughtExceptionHandler {

    private static final String LOG_TAG = "Obsalio ExceptionReporter";

    private static ObsalioExceptionReporter reporter;

    private final Thread.UncaughtExceptionHandler previousHandler;

    private ObsalioExceptionReporter(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    /**
     * Installs the reporter as the default handler of uncaught exceptions, once.
     */
    static synchronized void register() {
        if (reporter == null) {
            reporter = new ObsalioExceptionReporter(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(reporter);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logging.error(LOG_TAG, "Uncaught exception, the app is closing.", throwable);
        // Any failure while closing is logged and swallowed, so the previous handler is still
        // reached.
        try {
            if (AppLifeCycleTracker.isAppOpen()) {
                AppLifeCycleTracker.getInstance().killApp();
            }
        } catch (Exception e) {
            Logging.error(LOG_TAG, "Crash can not be reported.", e);
        }
        // Null when no default handler existed at registration; then nothing further is called
        // here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
