/*
 * Handles GCM intents on the IntentService worker thread: registration results, incoming messages
 * and scheduled retries, and turns push messages into system notifications. runIntentInService
 * acquires a shared partial wake lock before starting the service, and onHandleIntent releases it
 * after dispatching each intent by action. For a message, onMessage copies its extras into static
 * fields, may report a received event, broadcasts the text and calls generateNotification. That
 * method resolves the app label and icon into static fields, builds a content PendingIntent with a
 * random request code, and picks a standard, inbox, big-text or big-picture layout from the _pvt
 * extra. Big-picture notifications are posted later by GetNotificationImageTask under the same
 * request code.
 */
package com.obsalio.mobile;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;

import com.obsalio.mobile.util.StringUtils;

import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link IntentService} responsible for handling Google Cloud Messaging
 * Messages.
 */
public class ObsalioIntentService extends IntentService {
    private static final String TAG = "ObsalioIntentService";
    /**
     * Guards sWakeLock between its creation in runIntentInService and its release in
     * onHandleIntent.
     */
    private static final Object LOCK = ObsalioIntentService.class;

    public static final String EXTRA_INCOMING_MESSAGE_TEXT = "obsalio_push_data";
    public static final String EXTRA_PUSH_TYPE = "obsalio_push_type";
    public static final String EXTRA_NOTIFICATION_OBSALIO_ID = "obsalio_pushId";
    public static final String EXTRA_NOTIFICATION_INTERNAL_ID = "requestCode";
    public static final String EXTRA_CLICKED_ACTION_BUTTON_TITLE = "clickedButtonTitle";

    public static final String ACTION_PUSH_ACTION_BUTTON_CLICKED = "com.obsalio.mobile.PUSH_ACTION_BUTTON_CLICKED";

    /**
     * These hold values of the last handled message; each new message overwrites them, and the
     * getters and notification builders read them afterwards.
     */
    private static String pushId;
    private static String pushType;
    private static String sip;
    private static String isBackgroundPush;
    /**
     * Package-private so GetNotificationImageTask can reuse the text as its summary.
     */
    static String message;
    private static String APP_NAME = "";
    /**
     * Set by generateNotification before any builder reads it; 0 until then.
     */
    static int APP_ICON = 0;

    private static PowerManager.WakeLock sWakeLock;

    /**
     * 3,600,000 ms; the stored backoff stops doubling once it reaches this value.
     */
    private static final int MAX_BACKOFF_MS =
            (int) TimeUnit.SECONDS.toMillis(3600); // 3600 seconds

    /**
     * Random for each process load. Retry alarms carry it, and handleRetry ignores any RETRY
     * intent without a matching token, including alarms set before the process restarted.
     */
    private static final String TOKEN =
            Long.toBinaryString(new SecureRandom().nextLong());

    private static final String PERM_VIBRATE = "android.permission.VIBRATE";

    /**
     * Default constructor.
     * <p>
     * Uses {@link ObsalioPushService#SENDER_ID} as the name of the service.
     */
    public ObsalioIntentService() {
        super(ObsalioPushService.SENDER_ID);
    }

    /**
     * Dispatches GCM registration, message and retry intents and releases
     * the wake lock afterwards.
     *
     * @param intent incoming GCM intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Context context = getApplicationContext();
            String action = intent.getAction();
            // Unmatched actions do nothing, but the finally block still releases the lock.
            if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
                handleRegistration(context, intent);
            } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                handleMessage(context, intent);
            } else if (action.equals("com.google.android.gcm.intent.RETRY")) {
                handleRetry(context, intent);
            }
        } finally {
            // Release the power lock, so phone can get back to sleep.
            // The lock is reference-counted by default, so multiple
            // messages are ok.
            // If onMessage() needs to spawn a thread or do something else,
            // it should use its own lock.
            synchronized (LOCK) {
                // sanity check for null
                if (sWakeLock != null) {
                    // Matches the acquire made in runIntentInService for this intent.
                    sWakeLock.release();
                } else {
                    Logging.error(TAG, "Wakelock reference is null");
                }
            }
        }
    }

    /**
     * Called when a cloud message has been received.
     */
    protected void onMessage(Context context, Intent intent) {
        pushId = intent.getStringExtra(EXTRA_NOTIFICATION_OBSALIO_ID);
        // A message without a non-blank push id is dropped before any static field or event
        // changes.
        if (!StringUtils.isNotBlank(pushId)) {
            return;
        }
        Logging.info(TAG, "Received a notification message.");
        Obsalio.setContext(context);
        message = intent.getStringExtra(EXTRA_INCOMING_MESSAGE_TEXT);
        pushType = intent.getStringExtra(EXTRA_PUSH_TYPE);
        sip = intent.getStringExtra("sip");
        isBackgroundPush = intent.getStringExtra("bg");
        String drr = intent.getStringExtra("drr");
        // The nm:PushReceivedEvent is sent only when drr is "1". It carries pid and the pt just
        // stored, and a failure is logged without stopping the notification.
        if (drr != null && drr.equals("1")) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pid", pushId);
                jsonObject.put("pt", getPushType());
                ObsalioEvent.sendEvent("nm:PushReceivedEvent", jsonObject);
            } catch (JSONException e) {
                Logging.error(TAG, "Converting to JSON is failed.", e);
            } catch (ObsalioException e) {
                Logging.error(TAG, "Sending event is failed.", e);
            }
        }
        displayMessage(context, message);
        // notifies user
        if (isBackgroundPush == null || isBackgroundPush.equals("0")) {
            // Any bg value other than null or "0" marks a background push: the text is still
            // broadcast, but no notification is shown.
            generateNotification(context, message, intent);
        }
    }

    /**
     * Called when the GCM server tells pending messages have been deleted
     * because the device was idle.
     *
     * @param context application's context.
     * @param total   total number of collapsed messages
     */
    protected void onDeletedMessages(Context context, int total) {
        Logging.info(TAG, "Received deleted messages notification");
        String message = "Received deleted messages notification";
        // The synthetic intent carries only the message extra, so generateNotification takes the
        // standard layout and uses that text as content.
        displayMessage(context, message);
        // notifies user
        generateNotification(context, message, new Intent().putExtra(EXTRA_INCOMING_MESSAGE_TEXT, message));
    }

    /**
     * Called when an error has occured.
     */
    protected void onError(Context context, String errorId) {
        Logging.info(TAG, "Received error: " + errorId);
        displayMessage(context, "Received error: " + errorId);
    }

    /**
     * Called when a recoverable error has occurred, which allows retry.
     *
     * @param errorId identifier of the error.
     * @return always {@code true}.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        Logging.info(TAG, "Received recoverable error: " + errorId);
        displayMessage(context, "Received recoverable error : " + errorId);
        return true;
    }

    /**
     * Called at with registration is successful.
     *
     * @param regId   gcm registration id
     */
    protected void onRegistered(Context context, String regId) {
        Logging.info(TAG, "Device registered: regId = " + regId);
        displayMessage(context, "Device registered: regId = " + regId);
        try {
            // Sends regId with the stored groups and tags; a failure is only logged.
            ObsalioPushService.register(context, regId, ObsalioPushService.GROUPS, ObsalioPushService.OVERRIDE_TAGS);
        } catch (ObsalioException e) {
            Logging.info(TAG, e.getMessage());
        }
    }

    /**
     * Called when a device has been unregistered.
     */
    protected void onUnregistered(Context context, String regId) {
        Logging.info(TAG, "Device unregistered");
        displayMessage(context, "Device unregistered");
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ObsalioPushService.unregister(context);
        } else {
            // Not registered on the server, so there is nothing to unregister.
            Logging.info(TAG, "Ignoring unregister callback");
        }
    }

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    private void displayMessage(Context context, String message) {
        Intent intent = new Intent("com.obsalio.mobile.DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        // Only receivers holding the com.obsalio.mobile.permission.RECEIVE permission get this
        // broadcast.
        context.sendBroadcast(intent, "com.obsalio.mobile.permission.RECEIVE");
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    @TargetApi(value = Build.VERSION_CODES.HONEYCOMB)
    private static void generateNotification(Context context, String message, Intent params) {
        // Fallback label if no ApplicationInfo is returned; APP_NAME and APP_ICON are static and
        // are read by the builders that follow.
        APP_NAME = "ObsalioPush";
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            // meta-data holds the optional custom push icon
            ApplicationInfo ai = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            if (ai != null) {
                APP_NAME = (String) pm.getApplicationLabel(ai);
                Bundle bundle = ai.metaData;
                if (bundle != null && bundle.containsKey("com.obsalio.mobile.push_icon")) {
                    // getInt with a default returns ai.icon if the key holds something other than
                    // an int.
                    APP_ICON = bundle.getInt("com.obsalio.mobile.push_icon", ai.icon);
                } else {
                    APP_ICON = ai.icon;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is expected to succeed; a failure surfaces as an
            // unchecked exception on the worker thread.
            throw new IllegalArgumentException("Package not found.");
        }

        // notifies user
        int requestCode;

        // Any int, negative included. It serves as both the notification id and the content
        // PendingIntent request code, and is stored as a string in params so the builder and
        // GetNotificationImageTask can reuse it.
        requestCode = new Random().nextInt();
        params.putExtra(EXTRA_NOTIFICATION_INTERNAL_ID, String.valueOf(requestCode));
        // Extras added to params travel on into the content intent and the action-button intents.
        params.putExtra("push_clicked", "push_clicked");
        Intent notificationIntent = createNotificationIntentForContent(context, params);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT with a fresh request code gives each notification its own
        // PendingIntent, so tapping an older notification still delivers that notification's
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                requestCode, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        boolean isOldVersion = true;
        Notification notification = null;
        // Example: _pvt "nm_IS" builds inbox style here; "nm_BT" with _bpp starts the image task
        // and leaves notification null; "nm_ST" or a missing _pvt uses the standard layout below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && params.hasExtra("_pvt")) {
            String pushViewType = params.getStringExtra("_pvt");
            if ("nm_ST".equals(pushViewType)) {
                isOldVersion = true;
                notification = null;
            } else {
                isOldVersion = false;
                notification = showDifferentPushViewType(pushViewType, contentIntent, context, params);
            }
        }

        // The standard layout is used when no style was chosen, or when a style returned null with
        // no picture to wait for, such as an unknown _pvt value.
        if (isOldVersion || (notification == null && !params.hasExtra("_bpp"))) {
            // API 11 and up use Notification.Builder, and from API 16 build() replaces
            // getNotification().
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                Notification.Builder builder = createNotificationBuilderWithGlobalFeatures(contentIntent, context, params);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    notification = builder.build();
                } else {
                    notification = builder.getNotification();
                }
            } else {
                // Below API 11 the legacy constructor plus setLatestEventInfo supplies the title,
                // text and tap intent.
                notification = createNotificationForOldDevices(context, params, message);
                //noinspection deprecation
                notification.setLatestEventInfo(context, APP_NAME, message, contentIntent);
            }
        }
        // On the big-picture path nothing is built here; GetNotificationImageTask posts, after its
        // download.
        if (notification != null) {
            setGlobalNotificationFeatures(context, message, params, notification);
            // the random request code keeps multiple notifications from replacing each other
            notificationManager.notify(requestCode, notification);
        }
    }

    /**
     * Each entry of the _ilm JSON array becomes one inbox line, so ["a","b"] gives two lines; JSON
     * that fails to parse adds no lines, and the notification is still built.
     */
    private static Notification createInboxStyleNotification(PendingIntent contentIntent, Context context, Intent params) {
        Notification.Builder builder = createNotificationBuilderWithGlobalFeatures(contentIntent, context, params);
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle(builder);
        if (params.hasExtra("_ilm")) {
            String messageListJsonString = params.getStringExtra("_ilm");
            try {
                JSONArray messageList = new JSONArray(messageListJsonString);
                for (int i = 0; i < messageList.length(); i++) {
                    inboxStyle.addLine(messageList.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (params.hasExtra("_st")) {
            inboxStyle.setSummaryText(params.getStringExtra("_st"));
        }
        return inboxStyle.build();
    }

    /**
     * _btm supplies the expanded text, _st the summary and _btct the expanded title; each is
     * optional and left unset when absent.
     */
    private static Notification createBigTextStyleNotification(PendingIntent contentIntent, Context context, Intent params) {
        Notification.Builder builder = createNotificationBuilderWithGlobalFeatures(contentIntent, context, params);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(builder);
        if (params.hasExtra("_btm")) {
            bigTextStyle.bigText(params.getStringExtra("_btm"));
        }
        if (params.hasExtra("_st")) {
            bigTextStyle.setSummaryText(params.getStringExtra("_st"));
        }
        if (params.hasExtra("_btct")) {
            bigTextStyle.setBigContentTitle(params.getStringExtra("_btct"));
        }
        return bigTextStyle.build();
    }

    /**
     * Shared base for every layout here and for GetNotificationImageTask. It sets the title from
     * _cpt or the app label, the text from the message extra, the icons and optional action
     * buttons, then the time, max priority, auto-cancel and the content intent.
     */
    @TargetApi(value = Build.VERSION_CODES.HONEYCOMB)
    static Notification.Builder createNotificationBuilderWithGlobalFeatures(PendingIntent contentIntent, Context context, Intent params) {
        Notification.Builder notificationBuilder = new Notification.Builder(context);

        if (params.hasExtra("_cpt")) {
            notificationBuilder.setContentTitle(params.getStringExtra("_cpt"));
        } else {
            notificationBuilder.setContentTitle(APP_NAME);
        }

        notificationBuilder.setContentText(params.getStringExtra(EXTRA_INCOMING_MESSAGE_TEXT));
        if (params.hasExtra("_nip")) {
            String resourceName = params.getStringExtra("_nip");
            String packageName = context.getPackageName();
            // _nip names a raw resource for the large icon; getIdentifier returns 0 when none
            // exists, and then no large icon is set.
            int drawableResourceId = context.getResources().getIdentifier(resourceName, "raw", packageName);
            if (drawableResourceId != 0) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), drawableResourceId));
            }
        }
        // _sip names a raw small icon. A missing extra or resource falls back to APP_ICON, so
        // every path sets a small icon.
        if (params.hasExtra("_sip")) {
            String resourceName = params.getStringExtra("_sip");
            String packageName = context.getPackageName();
            int drawableResourceId = context.getResources().getIdentifier(resourceName, "raw", packageName);
            if (drawableResourceId != 0) {
                notificationBuilder.setSmallIcon(drawableResourceId);
            } else {
                notificationBuilder.setSmallIcon(ObsalioIntentService.APP_ICON);
            }
        } else {
            notificationBuilder.setSmallIcon(ObsalioIntentService.APP_ICON);
        }

        // pushType is null until onMessage sets it, e.g. for the deleted-messages notice. Buttons
        // are added only for "INTERACTIVE" pushes with a category on API 16 or higher.
        if ("INTERACTIVE".equals(pushType)
                && (params.hasExtra("category")) && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            String category = params.getStringExtra("category");
            String packageName = context.getPackageName();
            try {
                // The category selects an action set stored under notificationStyleActions; a
                // missing or blank set means no buttons.
                String actionsJson = ObsalioLocalSession.getInstance(context)
                        .getString("notificationStyleActions", category, null);
                if (StringUtils.isNotBlank(actionsJson)) {
                    JSONObject actions = new JSONObject(actionsJson);
                    // getString throws when fbi, sbi, fbt, sbt or aa is missing, and the catch
                    // below then builds without buttons. A missing sb_dismiss is read only after
                    // the first addAction, so it leaves a single button.
                    String actionButton1IconName = actions.getString("fbi");
                    String actionButton2IconName = actions.getString("sbi");
                    int actionButton1IconId = context.getResources().getIdentifier(actionButton1IconName, "drawable", packageName);
                    int actionButton2IconId = context.getResources().getIdentifier(actionButton2IconName, "drawable", packageName);
                    // Both icons must resolve as drawables, otherwise neither button is added.
                    if (actionButton1IconId != 0 && actionButton2IconId != 0) {
                        String actionButton1Title = actions.getString("fbt");
                        String actionButton2Title = actions.getString("sbt");
                        String actionType = actions.getString("aa");
                        Bundle bundle = params.getExtras();
                        bundle.putString("aa", actionType);
                        bundle.putString(EXTRA_CLICKED_ACTION_BUTTON_TITLE, actionButton1Title);
                        bundle.putString("clickedButton", "1");
                        bundle.putString("fb_dismiss",
                                String.valueOf(actions.getBoolean("fb_dismiss")));

                        Intent broadcastIntent = new Intent(context, ObsalioBroadcastReceiver.class);
                        broadcastIntent.setAction(ACTION_PUSH_ACTION_BUTTON_CLICKED);
                        // For the first button, keys starting with fb_prm_ are renamed to the text
                        // after that prefix via substringAfterLast, so fb_prm_url becomes url;
                        // sb_prm_ keys are left out and other extras pass through. Values are read
                        // with getString, so a non-String extra arrives as null.
                        for (String key : bundle.keySet()) {
                            String modifiedKey = key;
                            if (modifiedKey.startsWith("fb_prm_")) {
                                modifiedKey = StringUtils.substringAfterLast(modifiedKey, "fb_prm_");
                            }
                            if (!key.startsWith("sb_prm_")) {
                                broadcastIntent.putExtra(modifiedKey, bundle.getString(key));
                            }
                        }
                        broadcastIntent.addCategory(context.getPackageName());

                        // Parses the id that generateNotification stored in params, so it must be
                        // set before this method runs. The buttons use id + 1 and id + 2, e.g. 41
                        // gives 42 and 43, so under FLAG_CANCEL_CURRENT they do not cancel each
                        // other or the content intent; Integer.MAX_VALUE + 1 wraps to
                        // Integer.MIN_VALUE.
                        int requestCode = Integer.parseInt(params.getStringExtra(EXTRA_NOTIFICATION_INTERNAL_ID));
                        notificationBuilder.addAction(actionButton1IconId, actionButton1Title,
                                PendingIntent.getBroadcast(context, requestCode + 1, broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                        broadcastIntent = new Intent(context, ObsalioBroadcastReceiver.class);
                        broadcastIntent.setAction(ACTION_PUSH_ACTION_BUTTON_CLICKED);
                        // The bundle still holds the first button's entries, so the title and
                        // clickedButton are overwritten here, while fb_dismiss remains and also
                        // reaches this intent.
                        bundle.putString(EXTRA_CLICKED_ACTION_BUTTON_TITLE, actionButton2Title);
                        bundle.putString("clickedButton", "2");
                        bundle.putString("sb_dismiss",
                                String.valueOf(actions.getBoolean("sb_dismiss")));

                        // Mirror of the first loop: sb_prm_ keys lose their prefix and fb_prm_
                        // keys are left out.
                        for (String key : bundle.keySet()) {
                            String modifiedKey = key;
                            if (modifiedKey.startsWith("sb_prm_")) {
                                modifiedKey = StringUtils.substringAfterLast(modifiedKey, "sb_prm_");
                            }
                            if (!key.startsWith("fb_prm_")) {
                                broadcastIntent.putExtra(modifiedKey, bundle.getString(key));
                            }
                        }

                        notificationBuilder.addAction(actionButton2IconId, actionButton2Title,
                                PendingIntent.getBroadcast(context, requestCode + 2, broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                    } else {
                        Logging.error(TAG, "Action drawables not found! Generating notification without action!");
                    }
                } else {
                    Logging.error(TAG, "Action set not found on device! Generating notification without action!");
                }
            } catch (JSONException e) {
                Logging.error(TAG, "JSON Exception occurred. Details: ", e);
            }
        }
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(contentIntent);
        return notificationBuilder;
    }

    private static Notification createNotificationForOldDevices(Context context, Intent params, String message) {
        // Used only below API 11. Starts from APP_ICON and switches to the raw resource named by
        // _nip, whose id is 0 when getIdentifier finds none.
        int drawableResourceId = ObsalioIntentService.APP_ICON;
        if (params.hasExtra("_nip")) {
            String resourceName = params.getStringExtra("_nip");
            String packageName = context.getPackageName();
            drawableResourceId = context.getResources().getIdentifier(resourceName, "raw", packageName);
            if (drawableResourceId == 0) {
                drawableResourceId = 0;
            }
        }
        return new Notification(drawableResourceId, message,
                System.currentTimeMillis());
    }

    private static Intent createNotificationIntentForContent(Context context, Intent params) {
        Intent notificationIntent;
        String packageName = context.getPackageName();

        PackageManager packageManager = context.getPackageManager();
        // The launcher activity's class name is the default when no ObsalioPushActivity class has
        // been stored.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);

        String className = null;
        if (launchIntent != null) {
            ComponentName launchComponent = launchIntent.getComponent();
            className = launchComponent.getClassName();
        }
        String userPushActivity = ObsalioLocalSession.getInstance(context)
                .getString("ObsalioPushActivity", "class", className);
        boolean isObsalioInboxEnabled = ObsalioLocalSession.getInstance(context)
                .getBoolean("pushInboxEnabled", "pushInboxEnabled", false);
        Class<?> clazz = ObsalioPushService.OBSALIO_PUSH_ACTIVITY_CLASS;
        // The inbox activity opens only when the inbox is enabled, the push is rich, and sip is
        // null or "1". If that class cannot be loaded, clazz keeps OBSALIO_PUSH_ACTIVITY_CLASS.
        if (isObsalioInboxEnabled && ObsalioPushService.isRichPush() && (getSip() == null || getSip().equals("1"))) {
            try {
                clazz = Class.forName("com.obsalio.pushinbox.ObsalioPushInboxActivity");
            } catch (ClassNotFoundException e) {
                Logging.error(TAG, "Activity Class Not Found", e);
            }
            notificationIntent = new Intent(context, clazz);
            notificationIntent.putExtra("where", "fromNotification");
            // Passes the stored or launcher activity name along with where=fromNotification.
            notificationIntent.putExtra("userPushActivity", ObsalioLocalSession.getInstance(context)
                    .getString("ObsalioPushActivity", "class", className));
        } else {
            try {
                // If loading fails, clazz keeps ObsalioPushService.OBSALIO_PUSH_ACTIVITY_CLASS.
                clazz = Class.forName(userPushActivity);
            } catch (ClassNotFoundException e1) {
                Logging.error(TAG, "Activity class convert error!", e1);
            }
            notificationIntent = new Intent(context, clazz);
        }
        // Every push extra, including the request code and push_clicked, is copied onto the
        // activity intent.
        addIntentParamsToIntent(params, notificationIntent);
        return notificationIntent;
    }

    private static void addIntentParamsToIntent(Intent fromIntent, Intent toIntent) {
        if (fromIntent != null) {
            Bundle bundle = fromIntent.getExtras();
            // params has extras here because generateNotification adds two before building this
            // intent; only String values survive, and others are copied as null.
            for (String key : bundle.keySet()) {
                toIntent.putExtra(key, bundle.getString(key));
            }
        }
    }

    /**
     * Sets global features of Notification
     *
     * @param message         incoming message
     * @param params          incoming params
     * @param notificationObj notification object
     */
    static void setGlobalNotificationFeatures(Context context, String message, Intent params, Notification notificationObj) {
        // Applied to an already built Notification, both here and in GetNotificationImageTask.
        notificationObj.tickerText = message;
        // auto cancel
        notificationObj.flags |= Notification.FLAG_AUTO_CANCEL;
        setSoundOption(context, params, notificationObj);
        setVibrationOption(context, params, notificationObj);
    }

    /**
     * With no "obsalio_sound_path" extra, no sound is set at all. The value "default", or a name
     * with no raw resource, falls back to the system default sound.
     */
    private static void setSoundOption(Context context, Intent params, Notification notificationObj) {
        // sound
        if (params.hasExtra("obsalio_sound_path")) {
            String resourceName = params.getStringExtra("obsalio_sound_path");
            // custom sound
            // if specified path for custom alert sound cannot be found then default sound must be played.
            if (!"default".equals(resourceName)) {
                String packageName = context.getPackageName();
                int soundResourceId = context.getResources().getIdentifier(resourceName, "raw", packageName);
                if (soundResourceId != 0) {
                    notificationObj.sound =
                            Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/raw/" + resourceName);
                    return;
                }
            }
            // default sound
            notificationObj.defaults = notificationObj.defaults | Notification.DEFAULT_SOUND;
        }
    }

    /**
     * Vibrates the device if user's application has vibrate permission
     *
     * @param params          incoming params
     * @param notificationObj notification object
     */
    private static void setVibrationOption(Context context, Intent params, Notification notificationObj) {
        // vibration
        if (params.hasExtra("obsalio_vibration")
                && params.getStringExtra("obsalio_vibration").equals("true")) {
            // Vibration needs both the extra set to "true" and the VIBRATE permission; without the
            // permission only a warning is logged.
            if (AppUtils.checkAppHasPermission(context, PERM_VIBRATE)) {
                notificationObj.defaults = notificationObj.defaults | Notification.DEFAULT_VIBRATE;
            } else {
                Logging.warn(TAG, "No vibration permission! "
                        + "If you want to vibrate the device when the notification arrives, "
                        + "add this permission to Manifest.xml file: <uses-permission " +
                        "android:name=\"android.permission.VIBRATE\" />");
            }
        }
    }

    /**
     * Builds the notification for the given push view type.
     *
     * @param pushViewType    view type of the push notification
     * @param contentIntent   intent of the notification
     * @param context         consumer application context
     * @param params          parameters of the push message
     * @return the notification, or {@code null} if none was built here
     */
    @TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
    private static Notification showDifferentPushViewType(String pushViewType, PendingIntent contentIntent, Context context, Intent params) {
        Notification notificationObj = null;
        // The order of checks matters. nm_BT with _bpp becomes big picture and returns null
        // because the image task posts later, while nm_BT without _bpp falls through to big text.
        if ("nm_BT".equals(pushViewType) && params.hasExtra("_bpp")) {
            createBigPictureStyle(contentIntent, context, params);
        } else if ("nm_IS".equals(pushViewType)) {
            notificationObj = createInboxStyleNotification(contentIntent, context, params);
        } else if ("nm_BT".equals(pushViewType)) {
            notificationObj = createBigTextStyleNotification(contentIntent, context, params);
        } else {
            // An unknown type returns null, which generateNotification turns into the standard
            // layout unless _bpp is present.
            Logging.error(TAG, "Undefined push view type: " + pushViewType);
        }
        return notificationObj;
    }


    @TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
    private static void createBigPictureStyle(PendingIntent contentIntent, Context context, Intent params) {

        if (params.hasExtra("_bpp")) {
            // The task reads the request code from params, which generateNotification has already
            // stored.
            new GetNotificationImageTask(context, params, contentIntent).execute();
        }
    }

    /**
     * Return the text of the last received push message
     *
     * @return message text
     */
    protected static String getMessage() {
        return message;
    }

    /**
     * Return the Obsalio Push ID associated with the notification
     *
     * @return Obsalio Push ID
     */
    public static String getPushId() {
        // Null until onMessage has accepted a message; afterwards it holds that message's push id.
        return pushId;
    }

    /**
     * Return the Obsalio Push Type associated with the notification
     *
     * @return Obsalio Push Type
     */
    protected static String getPushType() {
        return pushType;
    }

    /**
     * Return the Obsalio sip value associated with the notification
     *
     * @return Obsalio sip value
     */
    protected static String getSip() {
        return sip;
    }

    /**
     * Acquires the wake lock and starts this service with the given intent.
     *
     * @param context         application's context.
     * @param intentToProcess intent to be processed.
     */
    static void runIntentInService(Context context, Intent intentToProcess) {
        synchronized (LOCK) {
            // The lock is created once and kept for the process; LOCK covers only its creation,
            // and acquire runs outside it.
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(
                        Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "my_wakelock");
            }
        }
        // Acquired before startService so the device stays awake until onHandleIntent releases it;
        // each started intent holds one count.
        sWakeLock.acquire();
        // setClass routes the incoming intent, with its action and extras, to this service.
        intentToProcess.setClass(context, ObsalioIntentService.class);
        context.startService(intentToProcess);
    }

    private void handleRegistration(final Context context, Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");

        Logging.debug(TAG, "handleRegistration: registrationId = "
                + registrationId + ", error = " + error + ", unregistered = "
                + unregistered);

        // A registration id means success: the backoff resets and the id is stored before
        // onRegistered sends it to the server.
        if (registrationId != null) {
            GCMRegistrar.resetBackoff(context);
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else {
            if (unregistered != null) {
                // Remember we are unregistered
                GCMRegistrar.setRegistrationId(context, "");
                // registrationId is null on this branch, so onUnregistered receives null.
                onUnregistered(context, registrationId);
                GCMRegistrar.setRegisteredOnServer(getApplicationContext(), false);
            }
            if (error != null) {
                // Check if it is recoverable
                if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                    // Schedule retry
                    int backoff = GCMRegistrar.getBackoff(context);

                    // Example: a stored backoff of 3000 ms schedules the retry 3 s from now on the
                    // elapsed-time clock and stores 6000 for the next failure. ELAPSED_REALTIME
                    // does not wake the device, so a retry due during sleep fires after the next
                    // wake.
                    long retryTime = SystemClock.elapsedRealtime() + backoff;

                    Intent retryIntent = new Intent("com.google.android.gcm.intent.RETRY");
                    retryIntent.putExtra("token", TOKEN);
                    // Request code 0 and no update flag make the same PendingIntent every time, so
                    // setting the alarm replaces any earlier pending retry.
                    PendingIntent retryPendingIntent =
                            PendingIntent.getBroadcast(context, 0, retryIntent, PendingIntent.FLAG_IMMUTABLE);

                    AlarmManager am = (AlarmManager)
                            context.getSystemService(Context.ALARM_SERVICE);
                    am.set(AlarmManager.ELAPSED_REALTIME, retryTime,
                            retryPendingIntent);

                    // Next retry should wait longer.
                    if (backoff < MAX_BACKOFF_MS) {
                        // Doubling continues while the value is below 3,600,000 ms, so the last
                        // step can pass it: 2,400,000 becomes 4,800,000 and then stays there.
                        GCMRegistrar.setBackoff(context, backoff * 2);
                    }
                } else {
                    Logging.info(TAG, "Received error: " + error);
                }
            }
        }
    }

    private void handleRetry(Context context, Intent intent) {
        String token = intent.getStringExtra("token");
        // Only retries carrying this process's TOKEN act. A stored registration id makes the retry
        // unregister; otherwise it registers again with SENDER_ID.
        if (TOKEN.equals(token)) {
            // Retry last call
            if (StringUtils.isNotBlank(GCMRegistrar.getRegistrationId(context))) {
                GCMRegistrar.internalUnregister(context);
            } else {
                GCMRegistrar.internalRegister(context, ObsalioPushService.SENDER_ID);
            }
        }
    }

    private void handleMessage(Context context, Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        // GCM special messages carry message_type, and only deleted_messages is handled. A missing
        // total_deleted skips it silently, and a non-numeric one is logged.
        if (messageType != null) {
            if (messageType.equals("deleted_messages")) {
                String total = intent.getStringExtra("total_deleted");
                if (total != null) {
                    try {
                        int totalMessages = Integer.parseInt(total);
                        Logging.verbose(TAG, "Received deleted messages " +
                                "notification: " + totalMessages);
                        onDeletedMessages(context, totalMessages);
                    } catch (NumberFormatException e) {
                        Logging.error(TAG, "GCM returned invalid number of deleted messages: "
                                + total);
                    }
                }
            } else {
                Logging.error(TAG, "Received unknown special message: " + messageType);
            }
        } else {
            // Ordinary push data arrives without a message_type.
            onMessage(context, intent);
        }

    }

}
