/*
 * Executor job that submits the scheduled ratings, passing retry as the database-ratings flag.
 */
package com.melveren.tivibucep.rating;

final class SubmitTask implements Runnable {
    final SubmitScheduleTask task;

    SubmitTask(final SubmitScheduleTask scheduleTask) {
        task = scheduleTask;
    }

    @Override
    public final void run() {
        task.manager.submitRatings(task.ratings, task.retry);
    }
}
