package com.evridex.webtv.commons.network;

import com.evridex.iiscache.model.ClientType;

/*
 * A list of backend-specific constants including URIs and device types.
 */
public interface ClientConfig {

    /**
     * Indicates whether the current configuration is secure.
     *
     * @return true for secure environments, false otherwise
     */
    boolean isSecure();

    /**
     * Returns the URI of the subscription web site.
     *
     * @return the URI to use as a subscription web site
     */
    String getSubscriptionUrl();

    /**
     * Returns the device type to use when initiating connections to the backend.
     *
     * @return the described client type, e.g., {@link DeviceTypes#IPHONE}
     */
    ClientType getDeviceType();

    /**
     * Returns the URI of the web site that allows users to reset their passwords.
     *
     * @return the URI to use as a password reset URI
     */
    String getPasswordUrl();

    /**
     * Returns the URI of the web site that allows users to view their access tokens.
     *
     * @return the URI to use as a listing URI
     */
    String getTokenUrl();

    /**
     * Returns the base URI of the image server, ending in a slash.
     *
     * @return the URI that channel image paths are appended to
     */
    String getImageBaseUrl();

    /**
     * Tells whether VOD playback resumes from, and reports to, the server's bookmarks.
     *
     * @return true when bookmarks are used
     */
    boolean isBookmarkEnabled();

    /**
     * Returns the message builder.
     *
     * @return the message builder
     */
    MessageBuilder getMessageBuilder();
}
