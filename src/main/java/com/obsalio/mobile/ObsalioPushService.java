/*
 * Push registration happens in two steps. The public register validates the sender id and
 * activity, records them in static fields and ObsalioLocalSession, resets the retry wait and asks
 * GCMRegistrar for an id. Once the id arrives, the package-private register posts it with the
 * groups and override flag to the push endpoint and marks the device as registered on the server.
 * unregister sets the unregister_called flag that the public register clears.
 */
package com.obsalio.mobile;

import android.content.Context;

import com.obsalio.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device for Obsalio push messages: the registration id is asked for with the
 * sender id (Google project number), and once it arrives it is sent to Obsalio. A click on a push
 * opens the push activity given here.
 */
public class ObsalioPushService {

    private static final String LOG_TAG = "Obsalio Push";

    /**
     * Sender id of the last registration; also the name of the push worker thread.
     */
    static String SENDER_ID;

    /**
     * Device groups (tags) sent with the registration id, and whether they replace the ones Obsalio
     * holds.
     */
    static List GROUPS = new ArrayList();
    static boolean OVERRIDE_TAGS = false;

    /**
     * Activity opened by a click on a push when no other is stored.
     */
    static Class<?> OBSALIO_PUSH_ACTIVITY_CLASS;

    /**
     * The rich push that the last session start brought, as JSON.
     */
    public static String INCOMING_RICH_PUSH_JSON_STRING;

    private ObsalioPushService() {
    }

    /**
     * @return true if the device's registration id has been sent to Obsalio
     */
    public static boolean isRegistered(Context context) {
        return GCMRegistrar.isRegisteredOnServer(context);
    }

    /**
     * @return the device's registration id, or "" if it has none
     */
    public static String getRegistrationId(Context context) {
        return GCMRegistrar.getRegistrationId(context);
    }

    /**
     * Asks for a registration id for the given sender id. A click on a push opens the given
     * activity.
     *
     * @throws ObsalioException if the sender id or the activity is missing
     */
    public static void register(Context context, String senderId, Class activity) throws ObsalioException {
        // isNotBlank rejects null, empty and whitespace-only ids such as "  "; the exception
        // carries EC_REQUIRED_FIELD.
        if (!StringUtils.isNotBlank(senderId) || activity == null) {
            throw new ObsalioException(ObsalioException.ErrorCode.EC_REQUIRED_FIELD,
                    "Sender id and push activity are required to register for push!");
        }
        SENDER_ID = senderId;
        OBSALIO_PUSH_ACTIVITY_CLASS = activity;
        ObsalioLocalSession session = ObsalioLocalSession.getInstance(context);
        // Stored by name under ObsalioPushActivity/class so it outlives the process, unlike the
        // static field.
        session.put("ObsalioPushActivity", "class", activity.getName());
        // Clears the flag unregister sets; by unregister's contract, that flag keeps push from
        // registering again at the next start.
        session.put("pushSettings", "unregister_called", false);
        // Resets the wait before asking, so failures of an earlier attempt do not lengthen this
        // one.
        GCMRegistrar.resetBackoff(context);
        GCMRegistrar.internalRegister(context, senderId);
    }

    /**
     * Sends the registration id with the device groups to Obsalio. Blocking; call it off the main
     * thread.
     */
    static void register(Context context, String regId, List groups, boolean overrideTags) throws ObsalioException {
        Map params = new HashMap();
        params.put("udid", regId);
        // Groups go as a JSON array string, e.g. a list of a and b becomes ["a","b"]; overrideTags
        // goes as "true" or "false".
        params.put("tags", new JSONArray(groups).toString());
        params.put("overrideTags", String.valueOf(overrideTags));
        ObsalioConnectionUtils.makePostRequest(URLConstants.PUSH_REST_URL + URLConstants.PUSH_REST_VERSION_1_4 + "registration", params);
        // Set only after makePostRequest returns; a thrown ObsalioException skips it, so the
        // device stays unmarked.
        GCMRegistrar.setRegisteredOnServer(context, true);
        Logging.info(LOG_TAG, "Registration id is sent to Obsalio.");
    }

    /**
     * Drops the device's registration id; push is not registered again at the next start.
     */
    public static void unregister(Context context) {
        ObsalioLocalSession.getInstance(context).put("pushSettings", "unregister_called", true);
        GCMRegistrar.internalUnregister(context);
    }

    /**
     * Stores the action button sets that interactive pushes name by their category. The first two
     * buttons of a set become the action buttons of the notification; a button performed in the
     * background only reports its click, the other opens the set's action activity.
     */
    public static void setActionButtonSetList(Context context, ObsalioPushActionButtonSetList list) {
        // Each set needs at least two buttons, and only the first two are stored. Sets are keyed
        // by name under notificationStyleActions, so a later set with the same name replaces an
        // earlier one.
        for (Object item : list.getButtonSets()) {
            ObsalioPushActionButtonSet set = (ObsalioPushActionButtonSet) item;
            ObsalioPushActionButton first = (ObsalioPushActionButton) set.getButtons().get(0);
            ObsalioPushActionButton second = (ObsalioPushActionButton) set.getButtons().get(1);
            try {
                JSONObject actions = new JSONObject();
                actions.put("aa", set.getActionActivity().getName());
                actions.put("fbi", first.getIconName());
                actions.put("fbt", first.getLabel());
                // true marks a button performed in the background, which by the method's contract
                // only reports its click instead of opening the aa activity.
                actions.put("fb_dismiss", first.isPerformInBackground());
                actions.put("sbi", second.getIconName());
                actions.put("sbt", second.getLabel());
                actions.put("sb_dismiss", second.isPerformInBackground());
                ObsalioLocalSession.getInstance(context).put("notificationStyleActions", set.getName(), actions.toString());
            } catch (JSONException e) {
                Logging.error(LOG_TAG, "Action button set can not be stored: " + set.getName(), e);
            }
        }
    }

    static void enablePushInbox() {
        ObsalioLocalSession.getInstance(Obsalio.getContext()).put("pushInboxEnabled", "pushInboxEnabled", true);
    }

    static void disablePushInbox() {
        ObsalioLocalSession.getInstance(Obsalio.getContext()).put("pushInboxEnabled", "pushInboxEnabled", false);
    }

    /**
     * @return true if the last push received is a rich push
     */
    static boolean isRichPush() {
        // The literal comes first, so a null push type gives false instead of throwing.
        return "RICH".equals(ObsalioIntentService.getPushType());
    }
}
