/*
 * Timer task for one rating tick; the synchronized onTick runs it, and each tick schedules a fresh
 * task for the next minute.
 */
package com.melveren.tivibucep.rating;

import java.util.TimerTask;

final class RatingTimerTask extends TimerTask {
    final RatingManager manager;

    RatingTimerTask(final RatingManager mgr) {
        manager = mgr;
    }

    @Override
    public final void run() {
        manager.onTick();
    }
}
