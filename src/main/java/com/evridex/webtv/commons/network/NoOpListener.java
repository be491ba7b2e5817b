package com.evridex.webtv.commons.network;

import com.evridex.soap.ResultCallback;

/*
 * A callback that ignores its result.
 */
final class NoOpListener extends ResultCallback {

    /**
     * Called with the result of the operation. This does nothing.
     *
     * @param value - the result (ignored)
     */
    @Override
    public final void onResult(final Object value) {
        // do nothing
    }

    /**
     * Creates a new placeholder.
     *
     * @param container - the owning {@link SessionManager}
     */
    NoOpListener(final SessionManager container) {
        // Every result passed to this callback is dropped, whatever its value, including null.
        super();
        this.owner = container;
    }

    private final SessionManager owner;
}
