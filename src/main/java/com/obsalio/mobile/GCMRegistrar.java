/*
 * Sends REGISTER and UNREGISTER service intents to the Google services package. It persists
 * registration state in ObsalioLocalSession under the gcmSettings section: the registration id,
 * whether the SDK's server has it, and the retry wait. Every accessor reads or writes that one
 * section through the session singleton, so the values survive restarts and are shared by all
 * callers.
 */
package com.obsalio.mobile;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The SDK's side of Google Cloud Messaging registration. It asks the Google services app for a
 * registration id (the id comes back later in a REGISTRATION intent that ObsalioIntentService
 * handles) and keeps the id, whether the SDK's server has it, and the wait before a retry.
 */
final class GCMRegistrar {

    private static final String GCM_SETTINGS = "gcmSettings";

    private static final String GSF_PACKAGE = "com.google.android.gsf";

    /**
     * The first wait before a retry, in milliseconds; ObsalioIntentService doubles it after each
     * failed try.
     */
    private static final int DEFAULT_BACKOFF_MS = 3000;

    private GCMRegistrar() {
    }

    /**
     * Asks for a registration id for the given sender ids.
     */
    static void internalRegister(Context context, String... senderIds) {
        Intent intent = newGsfIntent(context, "com.google.android.c2dm.intent.REGISTER");
        // Several sender ids travel as one comma-joined extra, e.g. {"1", "2"} becomes "1,2".
        intent.putExtra("sender", TextUtils.join(",", senderIds));
        context.startService(intent);
    }

    /**
     * Asks for the registration id to be dropped.
     */
    static void internalUnregister(Context context) {
        context.startService(newGsfIntent(context, "com.google.android.c2dm.intent.UNREGISTER"));
    }

    private static Intent newGsfIntent(Context context, String action) {
        Intent intent = new Intent(action);
        // Targets the services package explicitly, so no other app receives the request.
        intent.setPackage(GSF_PACKAGE);
        // tells the Google services app which app asks
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return intent;
    }

    /**
     * @return the registration id, or "" if the device has none
     */
    static String getRegistrationId(Context context) {
        return ObsalioLocalSession.getInstance(context).getString(GCM_SETTINGS, "regId", "");
    }

    static void setRegistrationId(Context context, String regId) {
        ObsalioLocalSession.getInstance(context).put(GCM_SETTINGS, "regId", regId);
    }

    static boolean isRegisteredOnServer(Context context) {
        return ObsalioLocalSession.getInstance(context).getBoolean(GCM_SETTINGS, "onServer", false);
    }

    static void setRegisteredOnServer(Context context, boolean flag) {
        ObsalioLocalSession.getInstance(context).put(GCM_SETTINGS, "onServer", flag);
    }

    static int getBackoff(Context context) {
        // Falls back to DEFAULT_BACKOFF_MS until a value is stored, so the first retry waits 3000
        // ms.
        return ObsalioLocalSession.getInstance(context).getInteger(GCM_SETTINGS, "backoff", DEFAULT_BACKOFF_MS);
    }

    static void setBackoff(Context context, int backoff) {
        ObsalioLocalSession.getInstance(context).put(GCM_SETTINGS, "backoff", backoff);
    }

    static void resetBackoff(Context context) {
        // Called before each new registration, so a fresh attempt does not inherit a wait doubled
        // by earlier failures.
        setBackoff(context, DEFAULT_BACKOFF_MS);
    }
}
