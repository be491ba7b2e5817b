package com.evridex.webtv.commons.network;

import java.util.TimerTask;

/*
 * A {@link TimerTask} that reloads reminders through its {@link SessionManager}.
 */
final class RefreshTask extends TimerTask {

    /**
     * The actual task. This is a simple wrapper to invoke {@link SessionManager#loadReminders()}.
     */
    public final void run() {
        // Any exception from loading reminders is printed and swallowed here, because an uncaught
        // exception would end the timer thread and stop every later reload.
        try {
            this.owner.loadReminders();
        }
        catch(final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a new task.
     *
     * @param container - the {@link SessionManager} for which reminders should be loaded.
     */
    RefreshTask(final SessionManager container) {
        super();
        this.owner = container;
    }

    private final SessionManager owner;
}
