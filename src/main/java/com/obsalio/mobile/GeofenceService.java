/*
 * Runs a started Service that, once its Google Play LocationClient connects, requests periodic
 * location updates using parameters read from the "geoFenceSettings" store. Each update sends a
 * "nm:UserLocationChangedEvent" with the coordinates and a background flag, and also writes the
 * location into the stored app info. Static methods use the static context to store settings and
 * to start or stop the service. onCreate builds the request and client, onStartCommand connects,
 * onConnected requests updates, and onDisconnected and onDestroy remove them. The settings are
 * read only in onCreate, so changes apply the next time the service is created.
 */
package com.obsalio.mobile;

import android.Manifest.permission;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceService extends Service implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    private static final String LOG_TAG = "ObsalioGeofence";
    /**
     * Shared by the static methods. It must be set before startLocationService,
     * stopLocationService or setGeofenceSettings, because they use it directly. onLocationChanged
     * resets it to the application context.
     */
    private static Context context;
    
    // Holds the location client
    private LocationClient mLocationClient;
    // Parameters used when requesting location updates
    private LocationRequest mLocationRequest;

    public static Context getContext() {
    	return context;
    }
    
    /**
     * Each getter returns the stored value or a default: fastest interval 5000, displacement 100,
     * interval 300000 (five minutes once setInterval reads it as milliseconds) and balanced-power
     * priority.
     */
    private long getFastestInterval() {
        return ObsalioLocalSession.getInstance(this.getApplicationContext()).getLong("geoFenceSettings", "fastestInterval", 5000L);
    }

    private long getIntervalMeters() {
        return ObsalioLocalSession.getInstance(this.getApplicationContext()).getLong("geoFenceSettings", "intervalMeters", 100L);
    }

    private long getIntervalSeconds() {
        return ObsalioLocalSession.getInstance(this.getApplicationContext()).getLong("geoFenceSettings", "intervalSeconds", 300000L);
    }

    private int getPriority() {
        return ObsalioLocalSession.getInstance(this.getApplicationContext()).getInteger("geoFenceSettings", "priority", LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    private boolean isAppInForeground() {

        // Without the GET_TASKS permission this returns false, so the event reports "bg" as
        // "true".
        if (AppUtils.checkAppHasPermission(context, permission.GET_TASKS)) {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
            // Compares the package of the topmost running task's top activity with this app's
            // package.
            if (runningTasks.size() > 0 && runningTasks.get(0).topActivity.getPackageName().equals(this.getApplicationContext().getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks only that Google Play services is available on the device, not whether the client is
     * connected.
     */
    private boolean servicesConnected() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // If Google Play services is available
        return resultCode == ConnectionResult.SUCCESS;
    }

    public static void setContext(Context aContext){
    	context = aContext;
    }
    
    /**
     * Writes the four keys that onCreate reads. A service that is already running keeps its
     * current request.
     */
    public static void setGeofenceSettings(ObsalioGeofence settings) {
        ObsalioLocalSession session = ObsalioLocalSession.getInstance(getContext());
        session.put("geoFenceSettings", "intervalSeconds", settings.getIntervalSeconds());
        session.put("geoFenceSettings", "intervalMeters", settings.getIntervalMeters());
        session.put("geoFenceSettings", "priority", settings.getPriority());
        session.put("geoFenceSettings", "fastestInterval", settings.getFastestInterval());
    }
    
    public static void startLocationService() {
        // Uses the application context. Starting a running service only delivers another
        // onStartCommand.
        Intent geofenceIntent = new Intent(context.getApplicationContext(), GeofenceService.class);
        context.getApplicationContext().startService(geofenceIntent);
    }

    private boolean startPeriodicUpdates() {

        boolean isOk = false;

        // Returns false when Google Play services is unavailable, and onConnected then throws.
        if (servicesConnected()) {
            mLocationClient.requestLocationUpdates(mLocationRequest, this);
            isOk = true;  
        }
        return isOk;
    }

    public static void stopLocationService() {

        Intent geofenceIntent = new Intent(context, GeofenceService.class);
        context.stopService(geofenceIntent);
    }

    private void stopPeriodicUpdates() {

        // Guarded so that a client that never connected skips removal.
        if (mLocationClient.isConnected()) {
            mLocationClient.removeLocationUpdates(this);
        }
    }

    /*
     * Called by Location Services when the request to connect the client
     * finishes successfully. At this point, you can request the current
     * location or start periodic updates
     */
    @Override
    public void onConnected(Bundle dataBundle) {

        // Connection is the point where updates can be requested, using the request that onCreate
        // built.
        boolean started = startPeriodicUpdates();

        if (!started) {
            throw new ObsalioRuntimeException(
                    "Google Play Services application is not available on the device.");
        }
    }

    /*
     * Called by Location Services if the connection to the location client
     * drops because of an error.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
        }
    }

    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The request parameters are fixed once, from the stored settings, when the service is
        // created.
        mLocationRequest = LocationRequest.create();

        //Set location params
        mLocationRequest.setInterval(this.getIntervalSeconds());
        mLocationRequest.setSmallestDisplacement(this.getIntervalMeters());
        mLocationRequest.setPriority(this.getPriority());
        mLocationRequest.setFastestInterval(this.getFastestInterval());

        // The service acts as connection callback, failure listener and location listener.
        // Connecting happens in onStartCommand.
        mLocationClient = new LocationClient(this, this, this);
    }

    @Override
    public void onDestroy() {
        // Updates are removed while the client is still connected, before disconnecting.
        stopPeriodicUpdates();
        mLocationClient.disconnect();
        super.onDestroy();
    }

    /*
     * Called by Location Services when the request to disconnect the client
     * finishes successfully.
     */
    @Override
    public void onDisconnected() {
        stopPeriodicUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
    	// Sets both static contexts from the service's application context before the calls below
    	// use them.
    	setContext(getApplicationContext());
    	Obsalio.setContext(getApplicationContext());
    	
        try{
            // If the permission check fails, the service is logged and stopped, but this update is
            // still processed below.
            AppConfig.checkServicePermission("RICHPUSH_GEOFENCE");
        }catch (ObsalioException e){
            Logging.error(LOG_TAG, "Geofence Service is being destroyed... Cause: ", e);
            stopLocationService();
        }
        // The location is formatted as "latitude,longitude", for example "41.0,29.0", and is used
        // both in the event and in the app info.
        String locStr =  location.getLatitude() + "," + location.getLongitude();
        Log.i(LOG_TAG, "Location update received: Location is: " +locStr);

        JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("uloc",locStr);
            boolean inBackground = !isAppInForeground();
            // The flag is stored as the string "true" or "false".
            jsonObj.put("bg",inBackground + "");

            // When stored app info exists, its "loc" field is replaced and saved back. Unparsable
            // info is logged and left as it is.
            String appInfoStr = ObsalioLocalSession.getInstance(this.getApplicationContext()).getString("generalSettings", "appInfoStr", null);
            if(appInfoStr != null){
                try{
                    JSONObject appInfo = new JSONObject(appInfoStr);
                    appInfo.putOpt("loc", locStr);
                    ObsalioLocalSession.getInstance(this.getApplicationContext()).put("generalSettings", "appInfoStr", appInfo.toString());
                }catch (JSONException e){
                    Logging.warn(LOG_TAG, "Error when converting application info to JSONObject",e);
                }
            }
            Obsalio.setContext(this.getApplicationContext());
            ObsalioEvent.sendEvent("nm:UserLocationChangedEvent", jsonObj);
        }catch (Exception e){
            Logging.warn(LOG_TAG, "Sending event is failed.", e);
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Repeated start commands do not reconnect a connected client.
        if (!mLocationClient.isConnected()) {
            mLocationClient.connect();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
