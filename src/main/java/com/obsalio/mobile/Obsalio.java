/*
 * Bootstraps the SDK: it stores the application context in a static field, saves the API key in
 * the local session store, checks network access, optionally sets up push, crash reporting and
 * location tracking, records app info and finally starts a session. The public init overloads
 * funnel into one another: init(Application) supplies a callback that does nothing,
 * init(Application, callback) turns assets/obsalio.properties into an ObsalioProperties and hands
 * it to init(Application, properties, callback), and init(Context, apikey) takes a shorter path
 * with no properties file. Every session read or write goes through getContext(), so the context
 * must be set before any of them. The stored API key can be swapped for a logged-in user's token
 * and put back by finish().
 */
package com.obsalio.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.provider.Settings;

import com.obsalio.mobile.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Obsalio{

    private static final String LOG_TAG = "Obsalio";

    /**
     * Set by every init overload before anything touches the session store and null until then, so
     * getSecurityToken, getInstallationID and writeApiKeyToSharedPref all depend on init having
     * run.
     */
    private static Context appContext;

    /**
     * Application information.
     */
    protected static AppInfo appInfo;

    /**
     * Holds the application's own API key while a logged-in user's token occupies the apiKey slot.
     * Null means no swap is active; setRootSecurityToken restores the key and clears this field.
     */
    private static String securityTokenBackup = null;

    private static String INTERNET_PERM = "android.permission.INTERNET";

    private Obsalio() {
    }

    /**
     * Throws when nothing is stored under generalSettings/apiKey. The request helpers in
     * ObsalioConnectionUtils call it before building a request, so a call made before init fails
     * here instead of sending a request without a key.
     */
    static void checkApiKey() {
        String securityToken = Obsalio.getSecurityToken(Obsalio.getContext());
        if (securityToken == null) {
            throw new ObsalioRuntimeException("Apikey cannot be null, please call Obsalio.init(Application) method first!");
        }
    }

    /**
     * Being offline, or failing to read the network state, is only logged so that init can go on.
     * A missing INTERNET permission is the one condition here that aborts, by throwing.
     */
    private static void checkConnection() {
        boolean onlineState = false;
        try {
            onlineState = AppUtils.isOnline(appContext);
            if (!onlineState) {
                Logging.error(LOG_TAG, "NO CONNECTION! App can not connect to the internet. Please check your internet connection!");
            }
        } catch (Exception e) {
            Logging.error(LOG_TAG, "Network state can not be read!");
        }

        boolean hasInternetPerm = AppUtils.checkAppHasPermission(appContext, INTERNET_PERM);
        if (!hasInternetPerm) {
            throw new ObsalioRuntimeException(
                    "No internet permission! Add this permission to Manifest.xml file: <uses-permission android:name=\"android.permission.INTERNET\" />");
        }
    }

    /**
     * Ends a session by writing the application's API key back if a user token had replaced it.
     * When no backup is held, this does nothing.
     */
    static void finish() {
        //finish session:
        setRootSecurityToken();
    }

    /**
     * Returns application info.
     * @return appInfo that includes application information.
     */
    public static AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Returns the Context.
     * @return Context of the device
     **/
    public static Context getContext() {
        return appContext;
    }

    /**
     * Returns the installation id of device.
     * @return string installation id (iid)
     */
    public static String getInstallationID() {
        // Reads the value that initializeAppInfo saves, so this returns null until one of the init
        // overloads has reached that step.
        return ObsalioLocalSession.getInstance(getContext()).getString("generalSettings",
                "appIIDStr", null);
    }

    /**
     * Return the security token of your application
     *
     * @param context
     *         Context of the application.
     * @return security token string that defined for your application.
     */
    public static String getSecurityToken(Context context) {
        // The lookup goes through getContext(), not the context argument, and returns null until
        // an API key has been written.
        return ObsalioLocalSession.getInstance(getContext()).getString("generalSettings",
                "apiKey", null);
    }

    /**
     * Gets unique device id.
     *
     * @return ANDROID_ID of the device, or an empty string if it is blank, known to be shared or too short.
     */
    static String getUniqueDeviceId() {
        ContentResolver cr = Obsalio.getContext().getContentResolver();
        String androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        //a known id used by many devices and too short ids are not used
        if (!StringUtils.isNotBlank(androidId) || androidId.equals("9774d56d682e549c") || androidId.length() < 15) {
            // For example, a 14-character id fails the length test and ends up here, as do blank
            // ids and the single hard-coded value.
            return "";
        }
        return androidId;
    }

    /**
     * Obsalio initialization method to creates Obsalio context and start session.
     * Before calling this method you need to create a obsalio.properties file under your /main/assets folder of your project. Obsalio will
     * auto-discover obsalio.properties file and start property initialization. Properties will include your apikey, push message (optional)
     * , location tracking settings (optional) .
     *
     * @param application Application object
     */
    public static void init (Application application){
        // Supplies a callback whose handlers do nothing, so callers of this overload get no notice
        // of success or failure from the session start.
        init(application, new ObsalioCallback() {
            @Override
            public void onFail(ObsalioException obsalioException) {
                // nothing to do here
            }

            public void onSuccess(Void result) {
                // nothing to do here
            }

            // Forwards the abstract onSuccess(Object) to the Void overload declared above, which
            // does nothing.
            @Override
            public void onSuccess(Object data) {
                onSuccess((Void)data);
            }
        });
    }

    /**
     * Obsalio initialization method to creates Obsalio context and start session.
     * Before calling this method you need to create a obsalio.properties file under your /main/assets folder of your project. Obsalio will
     * auto-discover obsalio.properties file and start property initialization. Properties will include your apikey, push message (optional)
     * , location tracking settings (optional) .
     *
     * @param application Application object
     * @param callback ObsalioCallback
     */
    public static void init(Application application, ObsalioCallback callback) {

        // A null application is rejected before any state is touched, since both the context and
        // the assets come from it.
        if (application == null) {
            throw new ObsalioRuntimeException("Application can not be null! You should call init from Application class of your application!");
        }

        // Set first so that writeApiKeyToSharedPref, and the session store it uses, see a context.
        setContext(application.getApplicationContext());

        try {

            AssetManager am = application.getAssets();
            Properties properties = new Properties();

            // try-with-resources closes the asset stream even when load fails. A missing file or a
            // read error surfaces as IOException and is reported by the outer catch.
            try (InputStream in = am.open("obsalio.properties")) {
                properties.load(in);
            }

            // Runs after the file is read, so a missing properties file is reported before
            // connectivity. A missing INTERNET permission throws ObsalioRuntimeException, which
            // the IOException catch below does not intercept.
            checkConnection();

            String apikey = properties.getProperty("apiKey");//should exist

            // A missing or blank apiKey property throws here, before any optional setting is read,
            // so nothing else from the file takes effect.
            writeApiKeyToSharedPref(apikey, application);

            String subDomain = properties.getProperty("obsalioSubDomain");//optional

            // Only a non-blank value replaces the sub-domain; otherwise URLConstants keeps
            // whatever value it already holds.
            if (StringUtils.isNotBlank(subDomain)) {
                URLConstants.setObsalioSubDomain(subDomain);
            }

            ObsalioProperties.Builder builder = new ObsalioProperties.Builder(apikey);

            String googleProjectNumber = properties.getProperty("googleProjectNumber");
            String activityName = properties.getProperty("pushActivityClassName");

            // Push needs both values. With only one of them present, neither is given to the
            // builder and a warning is logged instead.
            if (StringUtils.isNotBlank(activityName) && StringUtils.isNotBlank(googleProjectNumber)) {

                //check if the class is an activity:
                boolean isClass = false;
                try {
                    // Loads the named class and accepts it only if it is Activity or a subclass. A
                    // class that exists but is not an Activity throws below, and an unknown name
                    // throws from the catch.
                    isClass = Activity.class.isAssignableFrom(Class.forName(activityName));
                    if (isClass) {
                        // The unchecked cast is guarded by the isAssignableFrom test just above.
                        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(activityName);
                        builder.pushActivityClass(activityClass);
                        builder.googleProjectNumber(googleProjectNumber);
                    }
                    else {
                        throw new ObsalioRuntimeException(activityName +
                                " is not an Activity. Be sure that you are trying to register with an Activity.");
                    }

                } catch (ClassNotFoundException e) {
                    throw new ObsalioRuntimeException(
                            "Can not register push. Push activity class with name " + activityName +
                                    " can not be found! Please update assets/obsalio.properties file.", e);
                }

            } else {
                Logging.warn(LOG_TAG,
                        "Can not register push from Obsalio.init(Application) method. You need to add both Google project number and activity class name to register push.");
            }

            String logLevelName = properties.getProperty("logLevel");

            if (StringUtils.isNotBlank(logLevelName)) {
                try {
                    // valueOf must match a LogLevel constant name exactly, case included. Any
                    // other text is caught and logged, and the builder keeps its default.
                    Logging.LogLevel level = Logging.LogLevel.valueOf(logLevelName);

                    builder.logLevel(level);
                } catch (Exception e) {
                    Logging.error(LOG_TAG, "Log level can not be read. Name is not proper. Please check.", e);
                }
            } else {
                Logging.warn(LOG_TAG, "Log level is not defined in assets/obsalio.properties file. Default is ERROR.");
            }

            String locationEnabled = properties.getProperty("locationEnabled");
            if (StringUtils.isNotBlank(locationEnabled)) {
                // parseBoolean yields true only for "true" in any case. So a value such as "yes"
                // or "1" turns tracking off rather than leaving the default.
                Boolean locEnabled = Boolean.parseBoolean(locationEnabled);
                builder.locationTrackingEnabled(locEnabled);
            } else {
                Logging.warn(LOG_TAG,
                        "Location tracking setting is not defined in assets/obsalio.properties file. Default is false.");
            }

            String exceptionReportingEnabled = properties.getProperty("exceptionReportingEnabled");
            if (StringUtils.isNotBlank(exceptionReportingEnabled)) {
                // Parsed by the same rule as locationEnabled, as are the two flags below: any
                // non-blank text other than "true" sets the flag to false.
                Boolean exReportEnabled = Boolean.parseBoolean(exceptionReportingEnabled);
                builder.exceptionReportingEnabled(exReportEnabled);
            } else {
                Logging.warn(LOG_TAG,
                        "Exception reporting setting is not defined in assets/obsalio.properties file. Default is true.");
            }

            String pushInboxEnabled = properties.getProperty("pushInboxEnabled");
            if (StringUtils.isNotBlank(pushInboxEnabled)) {
                Boolean pushInbEnabled = Boolean.parseBoolean(pushInboxEnabled);
                builder.pushInboxEnabled(pushInbEnabled);
            } else {
                Logging.warn(LOG_TAG, "Push inbox setting is not defined in assets/obsalio.properties file. Default is false.");
            }

            String popupRetrievalOnStartupEnabled = properties.getProperty("popupRetrievalOnStartupEnabled");
            if (StringUtils.isNotBlank(popupRetrievalOnStartupEnabled)) {
                builder.popupEnabled(Boolean.parseBoolean(popupRetrievalOnStartupEnabled));
            } else {
                Logging.warn(LOG_TAG, "Pop-up setting is not defined in assets/obsalio.properties file. Default is false.");
            }

            ObsalioProperties prop = builder.build();


            // Hands over to the properties-based overload, which sets the context and writes the
            // API key again before starting push, reporting, location and the session.
            init(application, prop, callback);

        } catch (IOException e) {
            // Also reached when the file exists but cannot be read, since a read failure raises
            // IOException too.
            throw new ObsalioRuntimeException(
                    "obsalio.properties file is missing from assets folder. Please add obsalio.properties file to assets folder. See the reference doc for more detail!");
        }
    }

    /**
     * Obsalio initialization method to creates Obsalio context and start session with the given properties.
     *
     * @param application Application object
     * @param properties ObsalioProperties
     */

    public static void init (Application application, ObsalioProperties properties){
        init(application, properties, null);
    }


    /**
     * Obsalio initialization method to creates Obsalio context and start session with the given properties.
     *
     * @param application Application object
     * @param properties ObsalioProperties
     * @param callback ObsalioCallback
     */

    public static void init(Application application, ObsalioProperties properties, ObsalioCallback callback) {

        // Both checks run before setContext, so a failed call leaves the previous context in
        // place.
        if (application == null || properties == null) {
            throw new ObsalioRuntimeException(
                    "Application and Properties can not be null! You should call init from Application class of your application!");
        }

        setContext(application.getApplicationContext());

        // Rejects a blank key with its own message before writeApiKeyToSharedPref, which would
        // otherwise throw with its message about calling init.
        if (!StringUtils.isNotBlank(properties.getApiKey())) {
            throw new ObsalioRuntimeException("Api key can not be null!");
        }

        writeApiKeyToSharedPref(properties.getApiKey(), application);

        // On this path the key is stored before the connectivity check, the reverse of
        // init(Context, String). So a missing INTERNET permission still leaves the key saved.
        checkConnection();

        if (StringUtils.isNotBlank(properties.getGoogleProjectNumber()) && properties.getPushActivityClass() != null) {
            try {
                final ObsalioLocalSession session = ObsalioLocalSession.getInstance(application);

                // When unregister_called under pushSettings is true, init never registers push,
                // even if no registration id exists.
                boolean unregisterCalled = session.getBoolean("pushSettings", "unregister_called", false);

                boolean isPushRegistered = ObsalioPushService.isRegistered(getContext());

                // Registers when the service reports no registration or the stored registration id
                // is blank, provided unregister was not called. A device that is registered and
                // has an id is left alone.
                if ((!isPushRegistered || !StringUtils.isNotBlank(ObsalioPushService.getRegistrationId(appContext)))
                        && !unregisterCalled) {
                    ObsalioPushService.register(getContext(), properties.getGoogleProjectNumber(), properties.getPushActivityClass());
                }
            } catch (ObsalioException e) {
                // A push failure is logged rather than rethrown, so the rest of init and the
                // session start still happen.
                Logging.error(LOG_TAG, "Can not register push! ", e);
            }
        }

        //start listening crash events if enabled:
        if (ObsalioProperties.get().isExceptionReportingEnabled()) {
            // The feature switches here are read through ObsalioProperties.get(), not through the
            // properties argument of this method.
            ObsalioExceptionReporter.register();
        }

        //start location service if enabled:
        if (ObsalioProperties.get().isLocationTrackingEnabled()) {
            startLocationTracking();
        }

        //enable push inbox if enabled:
        if (ObsalioProperties.get().isPushInboxEnabled()) {
            ObsalioPushService.enablePushInbox();
        } else {
            // The inbox state is set on every init, so turning the flag off in a later init
            // actively disables an inbox that was enabled earlier.
            ObsalioPushService.disablePushInbox();
        }

        // Stores the installation id before the session starts; until this runs, getInstallationID
        // returns null.
        initializeAppInfo();

        // Runs last, after the key, context and app info are stored. The callback, which may be
        // null, is passed through unchanged.
        SessionManager.initSession(callback);
    }


    /**
     * Use this method if you do not have any obsalio.properties file to define properties. Normally, properties are written in
     * obsalio.properties file that you create under your project under /main/assets folder.
     *
     * @param context App context
     * @param apikey The security token that defined for your application.
     */
    public static void init(Context context, String apikey) {
        if (context == null) {
            throw new ObsalioRuntimeException("Context can not be null! Use getApplicationContext() or this instead null!");
        }
        // Keeps the application context rather than the one passed in, so an Activity given as the
        // argument is not held by the static field.
        appContext = context.getApplicationContext();

        // Here connectivity is checked before the key is written, so a missing INTERNET permission
        // leaves no key stored.
        checkConnection();

        writeApiKeyToSharedPref(apikey, appContext);

        initializeAppInfo();
        // Unlike the properties path, crash reporting is always registered here, push and location
        // are never started, and the session gets no callback.
        ObsalioExceptionReporter.register();

        SessionManager.initSession(null);
    }

    private static void initializeAppInfo() {
        // Builds a fresh AppInfo on every init and saves both its JSON form and its installation
        // id under generalSettings for later reads.
        AppInfoCreator appInfoCreator = new AppInfoCreator(appContext);
        appInfo = new AppInfo();
        appInfoCreator.fillAppInfo(appInfo);

        ObsalioLocalSession session = ObsalioLocalSession.getInstance(getContext());
        session.put("generalSettings", "appInfoStr", appInfo.getAppInfoInJsonFormat().toString());
        session.put("generalSettings", "appIIDStr", appInfo.getIid());
    }

    /**
     * Sets context for Obsalio
     *
     * @param context
     *         context of the device
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    static void setLoggedUserSecurityToken(String loggedInUserSecToken) {

        // Backs up the key currently stored, then overwrites the apiKey slot. Requests made
        // afterwards send the user's token until finish() restores the backup.
        securityTokenBackup = getSecurityToken(getContext());//hard coded Obsalio security token to backup
        writeApiKeyToSharedPref(loggedInUserSecToken, getContext());
    }

    private static void setRootSecurityToken() {
        // Restoring only when a backup exists, and clearing it afterwards, makes a second finish()
        // call do nothing.
        if (securityTokenBackup != null) {
            writeApiKeyToSharedPref(securityTokenBackup, getContext());
            securityTokenBackup = null;
        }
    }

    static void startLocationTracking() {
        try {
            // Probes for the Play Services location class by name. If that library is not on the
            // classpath, tracking is skipped with a warning instead of failing later.
            Class.forName("com.google.android.gms.location.LocationListener");
        } catch (ClassNotFoundException e) {
            Logging.warn(LOG_TAG,
                    "You did not include Google Play Services library project to your application. Location tracking can not be started.");
            return;
        }

        // Either the coarse or the fine location permission is enough; the service is skipped only
        // when both are missing.
        if (!AppUtils.checkAppHasPermission(Obsalio.getContext(), "android.permission.ACCESS_COARSE_LOCATION") &&
                !AppUtils.checkAppHasPermission(Obsalio.getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            Logging.warn("Obsalio Location", "App does not have location permission, Location Service can not be started.");
            return;
        }

        ObsalioGeofence settings = new ObsalioGeofence();
        // Sets the interval to 15 * 60 = 900 seconds, the distance to 150 meters and the fastest
        // interval to 10 * 60 * 1000 = 600000, with low-power priority.
        settings.setIntervalSeconds(15 * 60L).setIntervalMeters(150L).setFastestInterval(10 * 60 * 1000L).setPriority(ObsalioGeofence.PRIORITY_LOW_POWER);
        try {
            LocationService.init(settings, getContext());
            LocationService.startLocationService(LOG_TAG);

        } catch (ObsalioException e) {
            // A start failure is only logged, so init goes on without location tracking.
            Logging.error("Obsalio Location", "Location Service can not be started. Cause: ", e);
        }
    }

    private static void writeApiKeyToSharedPref(String apikey, Context context) {

        // Null, empty or blank keys throw, so this method never overwrites the stored apiKey with
        // a blank value.
        if (!StringUtils.isNotBlank(apikey)) {
            throw new ObsalioRuntimeException("Apikey cannot be null, please call Obsalio.init() method with a proper api key!");
        }

        // The session is taken from getContext(), not from the context parameter, so appContext
        // must already be set.
        ObsalioLocalSession.getInstance(getContext()).put("generalSettings", "apiKey", apikey);
    }

}
