/*
 * Integer codes for the kind of connection, from 0 for offline to 4 for any other kind.
 */
package com.evridex.webtv.commons.util;

/**
 * Kinds of network connection.
 */
public final class NetworkConstants {
    public static final int OFFLINE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE_FAST = 2;
    public static final int MOBILE_SLOW = 3;
    public static final int OTHER = 4;
}
