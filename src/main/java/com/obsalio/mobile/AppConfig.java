/*
 * Holds the account plan's offer name and list of allowed services, parsed from JSON, and checks
 * actions against that list. addAppConfigToCache stores the raw JSON and a timestamp in the local
 * session under "appConfigData". fillAppConfig parses either the given JSON or that cached copy
 * into the one shared static instance. The permission checks read that instance, and
 * isUpdateNeeded reports when the cache is missing or older than a minute.
 */
package com.obsalio.mobile;

import com.obsalio.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppConfig {
    /**
     * Shared by every static method here; fillAppConfig overwrites its fields in place.
     */
    protected static AppConfig appConfig = new AppConfig();
    private String offerName;
    /**
     * Starts empty, so until a fill succeeds every non-blank service name passes
     * hasServicePermission.
     */
    private List services = new ArrayList();

    /**
     * Null or blank JSON is ignored, so the previous cached JSON and its timestamp stay as they
     * were.
     */
    protected static void addAppConfigToCache(String json) {
        if(StringUtils.isNotBlank(json)) {
            ObsalioLocalSession session = ObsalioLocalSession.getInstance(Obsalio.getContext());
            session.put("appConfigData", "appConfigDataJson", json);
            // isUpdateNeeded compares this write time against the current clock.
            session.put("appConfigData", "appConfigLastUpdateTime", System.currentTimeMillis());
        }

    }

    protected static void checkServicePermission(String service) throws ObsalioException {
        if(!hasServicePermission(service)) {
            // Blank names fail here too, because hasServicePermission returns false for them.
            throw new ObsalioException(ObsalioException.ErrorCode.EC_ACCOUNT_TYPE_LIMIT, "Your account plan is not allowed to do this action: " + service);
        }
    }

    protected static void fillAppConfig(String json) throws ObsalioException {
        // Fall back to the cached configuration when no fresh JSON is given
        if(!StringUtils.isNotBlank(json)) {
            json = ObsalioLocalSession.getInstance(Obsalio.getContext()).getString("appConfigData", "appConfigDataJson", null);
        }

        try {
            // Both "offerName" and "services" are required; a missing key becomes EC_INVALID_JSON.
            // offerName is assigned first, so if "services" is missing the new name is kept
            // alongside the old list.
            JSONObject object = new JSONObject(json);
            appConfig.offerName = object.getString("offerName");
            JSONArray servicesArray = object.getJSONArray("services");
            appConfig.services = getListFromJSONArray(servicesArray);
        } catch (JSONException e) {
            throw new ObsalioException(ObsalioException.ErrorCode.EC_INVALID_JSON, "JSON convert error in AppConfig creator! JSON is empty or invalid!");
        }
    }

    private static List getListFromJSONArray(JSONArray array) throws JSONException {
        ArrayList list = new ArrayList();

        for(int i = 0; i < array.length(); ++i) {
            // A null element raises JSONException, which fillAppConfig turns into EC_INVALID_JSON.
            String item = array.getString(i);
            list.add(item);
        }

        return list;
    }

    /**
     * With services ["a","b"], "a" gives true and "c" gives false; with an empty list, "c" gives
     * true; a blank name gives false either way.
     */
    protected static boolean hasServicePermission(String service) {
        boolean permitted;
        if(StringUtils.isNotBlank(service)) {
            // An empty service list means every service is allowed
            if(appConfig.services.size() > 0) {
                permitted = appConfig.services.contains(service);
            } else {
                permitted = true;
            }
        } else {
            permitted = false;
        }

        return permitted;
    }

    protected static boolean isUpdateNeeded() {
        ObsalioLocalSession session = ObsalioLocalSession.getInstance(Obsalio.getContext());
        long lastUpdateTime = session.getLong("appConfigData", "appConfigLastUpdateTime", 0L);
        // A missing timestamp reads as 0, so the elapsed time is huge and an update is reported;
        // otherwise the cache must be at least 60000 ms old or have no JSON.
        return System.currentTimeMillis() - lastUpdateTime >= 60000L || session.getString("appConfigData", "appConfigDataJson", null) == null;
    }

    protected String getOfferName() {
        return this.offerName;
    }
}
