package com.evridex.webtv.commons.network;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.evridex.avea.client.CallFactory;
import com.evridex.mobile.api.soap.client.ClientServices;
import com.evridex.webtv.commons.util.ServerClock;

import org.apache.http.protocol.HttpContext;

/*
 * A configuration interface for the main activity used by several helper classes.
 */
public interface AppContext {

    /**
     * Returns the currently configured channel service web service client.
     *
     * @return the channel service client
     */
    ClientServices getChannelService();

    /**
     * Returns the currently configured session service web service client.
     *
     * @return the session service client
     */
    CallFactory getSessionService();

    /**
     * Returns the currently configured HTTP context object.
     *
     * @return the application's context object
     */
    HttpContext getHttpContext();

    /**
     * Returns the currently configured formatter object.
     *
     * @return the formatter object.
     */
    ServerClock getFormatter();

    /**
     * Sends an intent to Android.
     *
     * @param intent - the target intent
     */
    void launchIntent(Intent intent);

    /**
     * Indicates whether the device is currently in offline mode.
     *
     * @return true if the device is offline, false otherwise
     */
    boolean isOffline();

    /**
     * Returns the backend-specific client configuration.
     *
     * @return the client configuration
     */
    ClientConfig getServerConfig();

    /**
     * Returns the current session manager.
     *
     * @return the session manager
     */
    SessionManager getSessionManager();

    /**
     * Reports the provided connection event.
     *
     * @param event - the event to report
     */
    void reportEvent(ConnectionEvent event);

    /**
     * Returns the session token to send in place of the username and password.
     *
     * @param firstAccess - a flag passed through to the implementation
     * @return the session token to send for this application context
     */
    String getSessionToken(boolean firstAccess);

    /**
     * Returns the currently configured reminder manager.
     *
     * @return the reminder manager
     */
    ReminderManager getReminderManager();

    /**
     * Returns the {@link Application} object for the current application instance.
     *
     * @return the current {@link Application} instance
     */
    Application getApplication();

    /**
     * Returns the {@link DisplayMetrics} object for the current application instance.
     *
     * @return the current {@link DisplayMetrics} instance
     */
    DisplayMetrics getDisplayMetrics();

    /**
     * Loads the image of the channel with the given id.
     *
     * @return the loaded bitmap
     */
    Bitmap loadBitmap(String channelId);

    /**
     * Loads the bitmap for the given VOD object.
     *
     * @return the loaded bitmap
     */
    Bitmap loadBitmap(Vod vod);

    /**
     * Returns the latest configuration settings set by the backend.
     *
     * @return the current configuration
     */
    AppConfig getConfig();
}
