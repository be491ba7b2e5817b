package com.evridex.webtv.commons.network;

import com.evridex.iiscache.model.ClientType;

/*
 * A list of generic and platform-specific device identifiers.
 */
public final class DeviceTypes {

    /**
     * A device identifier for Android devices.
     */
    public static final ClientType ANDROID = new ClientType(3, "Android");

    /**
     * A device identifier for Android devices using HPS.
     */
    public static final ClientType ANDROID_HPS = new ClientType(14, "ANDROID_HPS");

    /**
     * A device identifier for Android devices using HLS.
     */
    public static final ClientType ANDROID_HLS = new ClientType(15, "ANDROID_HLS");

    /**
     * A device identifier for Apad devices using HTTP live streaming.
     */
    public static final ClientType APAD_HTTP_LIVE = new ClientType(9, "Apad_HTTPLIVE");

    /**
     * A device identifier for iPad devices.
     */
    public static final ClientType IPAD = new ClientType(7, "Ipad");

    /**
     * A device identifier for iPhone devices.
     */
    public static final ClientType IPHONE = new ClientType(2, "Iphone");

    /**
     * A device identifier for desktop devices.
     */
    public static final ClientType DESKTOP = new ClientType(0, "Desktop");

    /**
     * A device identifier for WAP devices.
     */
    public static final ClientType WAP = new ClientType(5, "Wap");
}
