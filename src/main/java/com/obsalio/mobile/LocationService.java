package com.obsalio.mobile;

import android.Manifest.permission;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

/**
 * Started service that reports location as "nm:UserLocationChangedEvent". Unlike GeofenceService,
 * the interval is stored in seconds and the manifest is checked before starting.
 */
public class LocationService extends Service implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		LocationListener {

	private static final String LOG_TAG = "Obsalio LocationService";
	// Holds the location client
	private LocationClient mLocationClient;
	// Parameters used when requesting location updates
	private LocationRequest mLocationRequest;
	/**
	 * Must be set via setContext before startLocationService or setLocationSettings.
	 * stopLocationService falls back to Obsalio.getContext() when it is unset.
	 */
	private static Context context;

	public static Context getContext() {
		return context;
	}

	private long getFastestInterval() {
		// Default fastest interval is 10 * 1000 = 10000 ms.
		return ObsalioLocalSession.getInstance(this.getApplicationContext()).getLong("geoFenceSettings", "fastestInterval", 10 * 1000L);
	}

	private long getIntervalMeters() {
		return ObsalioLocalSession.getInstance(this.getApplicationContext()).getLong("geoFenceSettings", "intervalMeters", 150L);
	}

	private long getIntervalSeconds() {
		// Stored in seconds and multiplied by 1000 before use. Default 3 * 300 = 900 s, which is
		// 900000 ms or fifteen minutes.
		return ObsalioLocalSession.getInstance(this.getApplicationContext()).getLong("geoFenceSettings", "intervalSeconds",
				3 * 300L);
	}

	private int getPriority() {
		return ObsalioLocalSession.getInstance(this.getApplicationContext()).getInteger("geoFenceSettings", "priority",
				LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
	}

	private boolean isAppInForeground() {

		// Without the GET_TASKS permission this returns false, so updates are sent with "bg" set
		// to true.
		if (AppUtils.checkAppHasPermission(context, permission.GET_TASKS)) {
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
			if (runningTasks.size() > 0 && runningTasks.get(0).topActivity.getPackageName().equals(this.getApplicationContext().getPackageName())) {
				return true;
			}
		}

		return false;
	}

	private boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// If Google Play services is available
		return resultCode == ConnectionResult.SUCCESS;
	}

	public static void setContext(Context c) {
		context = c;
	}

	/**
	 * Uses the same "geoFenceSettings" keys as GeofenceService.setGeofenceSettings, so either call
	 * sets both. Values apply in onCreate, or on a start command without the "Obsalio" extra.
	 */
	public static void setLocationSettings(ObsalioGeofence settings) {
		ObsalioLocalSession session = ObsalioLocalSession.getInstance(getContext());

		session.put("geoFenceSettings", "intervalSeconds", settings.getIntervalSeconds());
		session.put("geoFenceSettings", "intervalMeters", settings.getIntervalMeters());
		session.put("geoFenceSettings", "priority", settings.getPriority());
		session.put("geoFenceSettings", "fastestInterval", settings.getFastestInterval());
	}

	/**
	 * Sets the context and stores the settings that the service reads when it starts.
	 */
	static void init(ObsalioGeofence settings, Context c) throws ObsalioException {
		setContext(c);
		setLocationSettings(settings);
	}

	public static void startLocationService() {
		startLocationService(null);
	}

	/**
	 * comesFrom goes into the "nm_comes_from" extra. onStartCommand uses it to decide whether to re-read
	 * the settings.
	 */
	protected static void startLocationService(String comesFrom) {

		Intent locationIntent = new Intent(context.getApplicationContext(), LocationService.class);

		if (comesFrom != null) {
			locationIntent.putExtra("nm_comes_from", comesFrom);
		}

		PackageManager packageManager = context.getPackageManager();

		// check whether LocationService is declared in the application's manifest
		List<ResolveInfo> services = packageManager.queryIntentServices(locationIntent, PackageManager.MATCH_DEFAULT_ONLY);

		// if it is not declared, dont start LocationService
		if (services.size() > 0) {
			context.getApplicationContext().startService(locationIntent);
		}
		else {
			Logging.warn(LOG_TAG,
					"You did not include LocationService definition in your application. Location tracking can not be started." +
							"add this line to Manifest.xml file: <service android:name=\"com.obsalio.mobile.LocationService\" />");
		}

	}

	private boolean startPeriodicUpdates() {

		boolean isOk = false;

		if (servicesConnected()) {
			mLocationClient.requestLocationUpdates(mLocationRequest, this);
			isOk = true;
		}
		return isOk;
	}

	public static void stopLocationService() {
		// Lets the service be stopped even if setContext was never called.
		if (context == null) {
			context = Obsalio.getContext();
		}

		Intent locationIntent = new Intent(context, LocationService.class);
		context.stopService(locationIntent);
	}

	private void stopPeriodicUpdates() {

		// removeLocationUpdates needs a connected client.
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

		// Updates are requested only once the client connects, which onStartCommand triggers.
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

	/**
	 * Binding is not supported; the service is only started.
	 */
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mLocationRequest = LocationRequest.create();

		//Set location params
		mLocationRequest.setInterval(this.getIntervalSeconds() * 1000L);
		mLocationRequest.setSmallestDisplacement(this.getIntervalMeters());
		mLocationRequest.setPriority(this.getPriority());
		mLocationRequest.setFastestInterval(this.getFastestInterval());

		mLocationClient = new LocationClient(this, this, this);
	}

	@Override
	public void onDestroy() {
		// Updates are removed before disconnecting. After disconnect, isConnected is false and
		// stopPeriodicUpdates would skip them.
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
		// Resets the static context from this service, so the calls below have one even if
		// setContext was never called in this process.
		setContext(getApplicationContext());
		Obsalio.setContext(getApplicationContext());

		try {
			AppConfig.checkServicePermission("RICHPUSH_GEOFENCE");
		}
		catch (ObsalioException e) {
			Logging.error(LOG_TAG, "Location Service is being destroyed... Cause: ", e);
			// Stopping is only requested here; this update still goes on to be sent below.
			stopLocationService();
		}
		String locStr = location.getLatitude() + "," + location.getLongitude();
		Log.i(LOG_TAG, "Location update received: Location is: " + locStr);

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uloc", locStr);
			boolean inBackground = !isAppInForeground();
			// Sent as the string "true" or "false", not as a JSON boolean.
			jsonObj.put("bg", inBackground + "");

			String appInfoStr = ObsalioLocalSession.getInstance(this.getApplicationContext()).getString("generalSettings", "appInfoStr", null);
			if (appInfoStr != null) {
				try {
					JSONObject appInfo = new JSONObject(appInfoStr);
					// Also keeps the last location in the stored app info, when app info has been
					// stored.
					appInfo.putOpt("loc", locStr);
					ObsalioLocalSession.getInstance(this.getApplicationContext()).put("generalSettings", "appInfoStr", appInfo.toString());
				}
				catch (JSONException e) {
					Logging.warn(LOG_TAG, "Error when converting application info to JSONObject", e);
				}
			}
			Obsalio.setContext(this.getApplicationContext());
			ObsalioEvent.sendEvent("nm:UserLocationChangedEvent", jsonObj);
		}
		catch (Exception e) {
			Logging.warn(LOG_TAG, "Sending event is failed.", e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent arrives when the system restarts the service after its process was killed.
		// In that case it only reconnects if needed.
		if (intent != null) {
			final String extra = intent.getStringExtra("nm_comes_from");
			// The "Obsalio" origin keeps the current request and connects only if not already
			// connected.
			if (extra != null && extra.equals("Obsalio")) {
				if (!mLocationClient.isConnected()) {
					mLocationClient.connect();
				}
			}
			else {
				// Any other origin, or no extra, re-reads the stored settings into the request
				// that onConnected passes to requestLocationUpdates; a connected client, whose
				// connect does nothing, gets the request at once.
				mLocationRequest.setInterval(this.getIntervalSeconds() * 1000L);
				mLocationRequest.setSmallestDisplacement(this.getIntervalMeters());
				mLocationRequest.setPriority(this.getPriority());
				mLocationRequest.setFastestInterval(this.getFastestInterval());
				if (mLocationClient.isConnected()) {
					startPeriodicUpdates();
				} else {
					mLocationClient.connect();
				}
			}
		}
		else {
			if (!mLocationClient.isConnected()) {
				mLocationClient.connect();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
