/*
 * Mutable holder of app, device and network descriptors, each a plain string with a getter and
 * setter and no validation. AppInfoCreator.fillAppInfo sets every field from Android system
 * services, and getAppInfoInJsonFormat turns them into a flat JSON object with short keys. Any
 * field may be null, which changes what the JSON contains.
 */
package com.obsalio.mobile;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo {
    /**
     * Set from Settings.Secure.ANDROID_ID by AppInfoCreator, which can be null.
     */
    private String did;
    private String location;
    /**
     * First non-loopback interface address found on the device, or an empty string.
     */
    private String clientIp;
    /**
     * Content of the private INSTALLATION file, a base62 string.
     */
    private String iid;
    private String locale;
    private String osVersion;
    private String operator;
    private String deviceName;
    /**
     * Signed hour offset such as "+2.0" or "-5.5".
     */
    private String timeZone;
    private String appVersion;
    /**
     * Pixel size in the form "1080x2340".
     */
    private String resolution;
    /**
     * One of "Portrait", "LandscapeRight", "PortraitUpsideDown" or "LandscapeLeft".
     */
    private String orientation;
    private String connType;
    private String packageName;
    private String appName;

    /**
     * Builds a new object on each call. putOpt skips null values, so a field that was never set or
     * is null is left out of the output rather than written as JSON null.
     */
    public final JSONObject getAppInfoInJsonFormat() {
        JSONObject object = new JSONObject();

        try {
            // Keys do not follow the field names (clientIp goes under "ip", appName under "at",
            // packageName under "ai"), so renaming a key changes the emitted JSON shape.
            object.putOpt("iid", this.iid);
            object.putOpt("did", this.did);
            // "sdk" and "sv" are constants and appear even when every field is null.
            object.putOpt("sdk", "android");
            object.putOpt("ip", this.clientIp);
            object.putOpt("ctz", this.timeZone);
            object.putOpt("sv", "2.7.6.1");
            object.putOpt("ov", this.osVersion);
            object.putOpt("av", this.appVersion);
            object.putOpt("r", this.resolution);
            object.putOpt("dm", this.deviceName);
            object.putOpt("op", this.operator);
            object.putOpt("con", this.connType);
            object.putOpt("lcl", this.locale);
            object.putOpt("loc", this.location);
            object.putOpt("at", this.appName);
            object.putOpt("ai", this.packageName);
            object.putOpt("or", this.orientation);
        } catch (JSONException e) {
            // The exception is only logged, and the partly filled object is still returned with
            // the keys added before the failure.
            Logging.error("Obsalio Analytics", "Exception while converting the info into JSON format.");
        }
        return object;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final String getClientIp() {
        return this.clientIp;
    }

    public final String getConnType() {
        return this.connType;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final String getDid() {
        return this.did;
    }

    public final String getIid() {
        return this.iid;
    }

    public final String getLocale() {
        return this.locale;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getOperator() {
        return this.operator;
    }

    public final String getOrientation() {
        return this.orientation;
    }

    public final String getOsVersion() {
        return this.osVersion;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getResolution() {
        return this.resolution;
    }

    public final String getTimeZone() {
        return this.timeZone;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public final void setConnType(String connType) {
        this.connType = connType;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final void setDid(String did) {
        this.did = did;
    }

    public final void setIid(String iid) {
        this.iid = iid;
    }

    public final void setLocale(String locale) {
        this.locale = locale;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setOperator(String operator) {
        this.operator = operator;
    }

    public final void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public final void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
