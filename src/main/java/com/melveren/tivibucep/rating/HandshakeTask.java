/*
 * Runs the manager's handshake on the executor thread and clears its busy flag afterwards, even
 * when the handshake throws.
 */
package com.melveren.tivibucep.rating;

final class HandshakeTask implements Runnable {
    final RatingManager manager;

    HandshakeTask(final RatingManager mgr) {
        manager = mgr;
    }

    @Override
    public final void run() {
        try {
            manager.performHandshake();
        } finally {
            manager.busy = false;
        }
    }
}
