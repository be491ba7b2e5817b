/*
 * Fires after the random delay and queues a SubmitTask on the manager's single-thread executor, so
 * the HTTP post runs off the timer thread.
 */
package com.melveren.tivibucep.rating;

import java.util.List;
import java.util.TimerTask;

final class SubmitScheduleTask extends TimerTask {
    final RatingManager manager;
    final List ratings;
    final boolean retry;

    SubmitScheduleTask(final RatingManager mgr, final List ratingList, final boolean retry) {
        manager = mgr;
        ratings = ratingList;
        this.retry = retry;
    }

    @Override
    public final void run() {
        manager.executor.submit(new SubmitTask(this));
    }
}
