/*
 * Holds the per-application state a logged-in client shares: display metrics, one synchronized
 * HTTP context with a persistent cookie store, the ClientServices built on it with the CallFactory
 * that wraps it, a bitmap loader and the server clock. The constructor wires these in a fixed
 * order, since the cookie store and date converter take the same ServerClock and the CallFactory
 * needs the finished ClientServices. getConfig returns null until setAppConfig runs, which also
 * syncs the clock to server time; startSession then creates and starts a SessionManager.
 * reportEvent ends a session by broadcasting the cause, stopping the manager and marking it
 * terminated, and resetSession clears that state for the next login.
 */
package com.evridex.webtv.commons.network;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evridex.iiscache.model.AccountInfo;
import com.evridex.iiscache.model.ClientConfiguration;
import com.evridex.avea.client.CallFactory;
import com.evridex.mobile.api.soap.client.ClientServices;
import com.evridex.webtv.commons.util.BitmapLoader;
import com.evridex.webtv.commons.util.Logs;
import com.evridex.webtv.commons.util.ServerClock;

import org.apache.http.client.protocol.ClientContext;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public abstract class BaseSession implements AppContext {

    private final Application application;
    private final ClientConfig backend;
    private ConnectionEvent terminationCause;
    private SessionManager sessionManager;
    /**
     * Set by reportEvent and cleared only by resetSession.
     */
    private boolean terminated = false;
    private DisplayMetrics displayMetrics;
    private AppConfig appConfig;
    /**
     * One clock instance shared by the cookie store, the date converter, SessionManager's tag and
     * the rating manager through getFormatter.
     */
    private ServerClock formatter = new ServerClock();
    private SyncBasicHttpContext httpContext;
    private ClientServices channelService;
    private CallFactory sessionService;
    private BitmapLoader imageLoader;

    public BaseSession(Application application, ClientConfig configuration) {
        
        backend = configuration;
        Logs.getLogger().resetLevel();
        imageLoader = new BitmapLoader(this);
        WindowManager window = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        // Metrics are read once here; getDisplayMetrics keeps returning this snapshot.
        window.getDefaultDisplay().getMetrics(displayMetrics);
        this.application = application;
        
        HttpContext sourceContext = new BasicHttpContext();
        // The synchronized wrapper lets this one context, and the cookie store set on it, be
        // shared by requests from several threads.
        httpContext = new SyncBasicHttpContext(sourceContext);
        httpContext.setAttribute(ClientContext.COOKIE_STORE, new PersistentCookieStore(formatter));
        
        // ClientServices gets an HttpClientFactory built on this context and the configured token
        // URL, plus a DateConverter on the shared clock.
        channelService = new ClientServices(new HttpClientFactory(httpContext, 
                configuration.getTokenUrl()), new DateConverter(formatter));
        // Built after channelService, so the factory wraps the same instance getChannelService
        // returns.
        sessionService = new CallFactory(channelService);
    }

    @Override
    public final Bitmap loadBitmap(Vod vod) {
        
        return imageLoader.loadBitmap(vod);
    }
    
    @Override
    public final Bitmap loadBitmap(String channelId) {
        
        // Channel images go through getChannelImage; PosterLoader reaches here with a channel id.
        return imageLoader.getChannelImage(channelId);
    }

    @Override
    public final AppConfig getConfig() {
        
        // Null before setAppConfig, and again after reportEvent or resetSession.
        return appConfig;
    }

    @Override
    public final void launchIntent(Intent intent) {

        // Intents go out as broadcasts, not activity starts; SessionManager uses this to announce
        // due reminders.
        application.sendBroadcast(intent);
    }

    public void setAppConfig(ClientConfiguration configuration) {
        
        this.appConfig = new AppConfig(configuration);
        // Syncs the shared clock to the server time in the new config, which the cookie store,
        // date converter and session tag all read.
        formatter.setServerTime(appConfig.getServerTime());
    }

    @Override
    public final void reportEvent(ConnectionEvent cause) {
        
        // The broadcast is sent before the session state is torn down, carrying the cause as the
        // termination_cause extra.
        Intent returnIntent = new Intent();
        returnIntent.setAction("com.evridex.webtv.commons.broadcast.TERMINATE_SESSION");
        returnIntent.putExtra("termination_cause", cause);
        application.sendBroadcast(returnIntent);
        
        terminationCause = cause;
        // The null check covers a termination reported before startSession, or a second report
        // after the manager was already dropped.
        if(sessionManager != null) {
            sessionManager.stop();
            sessionManager = null;
        }
        appConfig = null;
        terminated = true;
    }

    public void startSession(String accountId, String deviceId, AccountInfo configuration) {
        
        // The manager gets this session as its context, and its constructor asks
        // getReminderManager for a new ReminderManager, which becomes manager.reminders.
        sessionManager = new SessionManager(accountId, deviceId, configuration, this);
        sessionManager.start();
        // Channels load after start, into that manager's own reminder manager.
        sessionManager.reminders.loadChannels(configuration.getChannelXml());
    }

    public final String getSubscriptionUrl() {
        
        return backend.getSubscriptionUrl();
    }

    @Override
    public final DisplayMetrics getDisplayMetrics() {
        
        return displayMetrics;
    }

    public final MessageBuilder getMessageBuilder() {
        
        return backend.getMessageBuilder();
    }

    @Override
    public final HttpContext getHttpContext() {
        
        return httpContext;
    }

    @Override
    public final ServerClock getFormatter() {
        
        return formatter;
    }

    @Override
    public final Application getApplication() {
        
        return application;
    }

    @Override
    public final ClientServices getChannelService() {
        
        return channelService;
    }

    @Override
    public final CallFactory getSessionService() {
        
        return sessionService;
    }

    @Override
    public final ClientConfig getServerConfig() {
        
        return backend;
    }

    @Override
    public final SessionManager getSessionManager() {
        
        return sessionManager;
    }

    public final ConnectionEvent getTerminationCause() {
        
        return terminationCause;
    }

    public final boolean isTerminated() {
        
        return terminated;
    }

    public final void resetSession() {
        
        terminated = false;
        // terminationCause keeps its value; only the flag and the session references are cleared.
        sessionManager = null;
        appConfig = null;
    }
    
    public final BitmapLoader getImageLoader() {
        
        return imageLoader;
    }
    
    @Override
    public final ReminderManager getReminderManager() {
        
        // A new ReminderManager on every call, so state held in one is not visible through
        // another.
        return new ReminderManager(this);
    }
}
