package com.evridex.webtv.commons.network;

import java.util.TimerTask;

/*
 * A task for sending pings to the backend asynchronously.
 */
final class PingTask extends TimerTask {

    /**
     * Executes a ping task by starting a {@link PingAsyncTask}.
     */
    public final void run() {
        // A fresh AsyncTask is needed on each run because an AsyncTask instance can execute only
        // once.
        final PingAsyncTask task = new PingAsyncTask(this.owner);
        task.execute();
    }

    /**
     * Creates a new ping task.
     *
     * @param container - the container that will manage ping operations
     */
    PingTask(final PingScheduler container) {
        super();
        this.owner = container;
    }

    private final PingScheduler owner;
}
