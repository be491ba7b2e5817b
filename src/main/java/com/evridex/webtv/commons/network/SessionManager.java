/*
 * Runs one logged-in session: the constructor copies account values into a VodSummary, creates the
 * session's VodStore and ReminderManager, and stamps a session tag from the shared clock. start
 * begins a timer that runs RefreshTask and starts a PingScheduler; stop tears both down along with
 * any rating recording, so stop needs start to have run. startRecording and stopRecording bracket
 * a RatingManager that is given the tag and the user, account, device and vno ids. loadReminders
 * turns the reminders the reminder manager returns into deletions plus REMINDER_DUE broadcasts.
 */
package com.evridex.webtv.commons.network;

import android.content.Intent;

import com.evridex.iiscache.model.AccountInfo;
import com.evridex.iiscache.model.RatingServerConfig;
import com.evridex.webtv.commons.util.Logs;
import com.evridex.webtv.commons.util.ServerClock;
import com.melveren.tivibucep.rating.RatingManager;
import com.melveren.tivibucep.rating.RatingProvider;
import com.melveren.tivibucep.rating.ServerConfig;

import java.util.Date;
import java.util.List;
import java.util.Timer;

public final class SessionManager {
    
    private final int vnoId;
    private final AppContext appContext;
    private PingScheduler pingScheduler;
    /**
     * Set by start and cleared by stop; isRunning reports it.
     */
    private boolean running = false;
    public final VodSummary summary;
    public final VodStore vodStore;
    public final ReminderManager reminders;
    public final boolean tapEnabled;
    public final String sessionTag;
    private Timer refreshTimer;
    private RatingManager ratingManager;

    public SessionManager(String accountId, String deviceId, AccountInfo account, AppContext context) {

        this.summary = new VodSummary(accountId, deviceId, account);
        this.vodStore = new VodStore(context);
        this.reminders = context.getReminderManager();
        this.appContext = context;
        this.vnoId = account.getVnoId();
        this.tapEnabled = account.isTapEnabled();
        Date stamp = appContext.getFormatter().getNow();
        // The tag is the current server-clock time in UTC as twelve digits, two each for year,
        // month, day, hour, minute and second, so sessions begun within the same second share a
        // tag.
        sessionTag = appContext.getFormatter().formatInZone(stamp, ServerClock.utcZone, "yyMMddHHmmss");
    }
    
    public final void start() {
        
        refreshTimer = new Timer();
        // The first RefreshTask run comes after 10000 ms, then every 60000 ms; at a fixed rate,
        // late runs are caught up rather than shifted.
        refreshTimer.scheduleAtFixedRate(new RefreshTask(this), 
                10000L, 60000L);
        pingScheduler = new PingScheduler(appContext);
        pingScheduler.start();
        running = true;
    }

    public final void startRecording(RatingServerConfig serverConfig, int platform, RatingProvider provider) {
        
        try {
            // Post periods are passed in minutes and the random spread in seconds, as the getters
            // name them.
            ServerConfig config = new ServerConfig(serverConfig.getRatingServerURL(), 
                    serverConfig.getBtvRatingPostPeriodInMins(), serverConfig.getCodRatingPostPeriodInMins(),
                    serverConfig.getRatingRetryCount(), serverConfig.getRandomDiffInSecs());
            // summary.id is the accountId passed to SessionManager, not AccountInfo's own account
            // id.
            ratingManager = new RatingManager(config, platform, provider, appContext.getFormatter(), 
                    sessionTag, summary.userId, appContext.getApplication().getApplicationContext(), 
                    summary.id, summary.deviceId, vnoId);
            ratingManager.setLogger(Logs.getLogger());
            ratingManager.start();
        } 
        catch (Exception e) {
            // The exception is printed and not rethrown, so callers get no signal; ratingManager
            // keeps its earlier value if construction failed.
            e.printStackTrace();
        }
    }

    /**
     * Ends the recording that startRecording began, when playback ends. Ratings not sent yet stay
     * stored and go with the next recording.
     */
    public final void stopRecording() {
        
        // The null check makes a repeat call, or a call with no recording running, do nothing.
        if(ratingManager != null) {
            ratingManager.stop();
            ratingManager = null;
        }
    }
    
    /**
     * Each reminder whose alarm time has passed is deleted and broadcast as due, in list order;
     * the others stay. With none due it does nothing.
     */
    protected final void loadReminders() {
        
        List entries = reminders.getCurrentReminders();
        if(!entries.isEmpty()) {

            for(SessionEntry entry : (List<SessionEntry>) entries) {
                
                // Deletion reports through NoOpListener, so its outcome is not acted on here; the
                // broadcast goes out whatever the result.
                reminders.deleteReminder(entry, new NoOpListener(this));
                Intent alertIntent = new Intent();
                // Receivers read the entry from the "reminder" extra.
                alertIntent.putExtra("reminder", entry);
                alertIntent.setAction("com.evridex.webtv.commons.broadcast.REMINDER_DUE");
                appContext.launchIntent(alertIntent);
            }
        }
    }

    public final void stop() {
        
        // pingScheduler and refreshTimer are set only in start, so calling stop first throws
        // NullPointerException.
        pingScheduler.stop();
        refreshTimer.cancel();
        // The rating manager is stopped but the field keeps it, whereas stopRecording also clears
        // it.
        if(ratingManager != null) {
            ratingManager.stop();
        }
        running = false;
    }

    public final boolean isRunning() {
        
        return running;
    }
}
