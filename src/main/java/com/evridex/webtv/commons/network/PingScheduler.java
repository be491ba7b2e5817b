package com.evridex.webtv.commons.network;

import java.util.Timer;
import java.util.TimerTask;

/*
 * A trivial schedule for sending pings to the backend asynchronously.
 */
public final class PingScheduler {

    /**
     * Starts scheduling pings. Pings are sent {@code intervalMillis} milliseconds apart, using the
     * fixed-rate semantics of {@link Timer#scheduleAtFixedRate}.
     */
    public final void start() {
        // The first ping runs one interval after start, not immediately. An interval of 0 or less
        // makes this throw IllegalArgumentException.
        this.timer.scheduleAtFixedRate(this.pingTask, this.intervalMillis, this.intervalMillis);
    }

    /**
     * Stops scheduling pings. This also cancels all requests already scheduled but not executed.
     */
    public final void stop() {
        this.pingTask.cancel();
        // A cancelled Timer cannot be reused, so calling start after stop throws
        // IllegalStateException.
        this.timer.cancel();
    }

    /**
     * Creates a new scheduler. The interval between pings is five seconds shorter than the ping
     * period of the global application configuration.
     */
    public PingScheduler(final AppContext container) {
        // 600000 ms is 10 minutes.
        this.maxGapMillis = 600000;
        this.timer = new Timer();
        this.pingTask = new PingTask(this);
        this.appContext = container;
        // For example, a ping period of 30 gives (30 - 5) * 1000 = 25000 ms. A period of 5 or less
        // gives an interval of 0 or less.
        this.intervalMillis = (container.getConfig().getPingPeriod() - 5) * 1000;
    }

    public long lastPingTime;

    /**
     * The longest time (in milliseconds) since {@link #lastPingTime} that pings may keep running
     * before a ping failure is reported.
     */
    final long maxGapMillis;

    public boolean pingRunning;

    private int intervalMillis;
    private Timer timer;
    private TimerTask pingTask;

    /**
     * The application-wide preferences to use when sending pings.
     */
    final AppContext appContext;
}
