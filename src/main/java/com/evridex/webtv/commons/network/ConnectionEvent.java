package com.evridex.webtv.commons.network;

/*
 * A list of connection events reported through {@link AppContext#reportEvent}.
 */
public enum ConnectionEvent {

    /**
     * A ping has failed and could not execute successfully.
     */
    PING_FAILURE,

    /**
     * A switch to Wi-Fi access has been detected.
     */
    WIFI_SWITCH,

    /**
     * An action by the user.
     */
    USER_ACTION,

    /**
     * The connection has been lost.
     */
    CONNECTION_LOSS;
}
