/*
 * Creates a random UUID id on first request and keeps it until endSession; class-level locking
 * gives concurrent first callers the same id.
 */
package com.obsalio.mobile;

import java.util.UUID;

/**
 * The user's session: it starts with the first request that asks for its id and ends when the app
 * is closed; the next request starts a new one.
 */
class Session {

    private static String sessionId;

    static synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    static synchronized void endSession() {
        sessionId = null;
    }
}
