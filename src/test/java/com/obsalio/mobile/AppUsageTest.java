/*
 * Checks the Obsalio SDK's app-usage, popup and location reporting against the PushSdkService
 * stub. Each test initialises the SDK on app, then drives a screen or service through Robolectric
 * controllers. It then awaits the events the stub recorded for this installation's ID, keyed by
 * event type such as "nm:OpenAppEvent". The app and await members come from SdkTest.
 */
package com.obsalio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.melveren.tivibucep.activity.PushReceiverActivity;

import stubs.server.PushSdkService;

@RunWith(RobolectricTestRunner.class)
public class AppUsageTest extends SdkTest {

    @Test
    public void openAndCloseOfTheAppAreReportedWithTheTimeSpent() throws Exception {
        // The SDK is initialised before the screen starts, so it sees the screen open.
        Obsalio.init(app);
        ActivityController<PushReceiverActivity> screen = Robolectric.buildActivity(PushReceiverActivity.class).setup();
        // Sleeping just over a second gives the session at least one whole second of use to
        // report.
        Thread.sleep(1100);
        screen.pause().stop();

        String iid = Obsalio.getInstallationID();
        await(() -> PushSdkService.events(iid, "nm:CloseAppEvent").size() == 1);
        assertEquals(1, PushSdkService.events(iid, "nm:OpenAppEvent").size());
        JSONObject closed = new JSONObject(PushSdkService.events(iid, "nm:CloseAppEvent").get(0)).getJSONObject("data");
        assertTrue(closed.getInt("tas") >= 1);
        // With a single screen, its entry in the per-screen list must equal the total time
        // reported for the session.
        assertEquals(closed.getInt("tas"), closed.getJSONArray("tips").getJSONObject(0).getInt("PushReceiverActivity"));
    }

    @Test
    public void popupOfTheOpenEventIsShownInAWebViewWhoseScriptReportsItsActions() throws Exception {
        // Built before init, so the open event and its popup come only after the first screen has
        // started.
        ActivityController<PushReceiverActivity> screen = Robolectric.buildActivity(PushReceiverActivity.class).setup();
        // the session's reply comes after the first screen's start
        Obsalio.init(app);
        await(() -> ObsalioPopupService.appHasPopupToShow("OPEN_APP"));

        ObsalioPopup popup = (ObsalioPopup) ObsalioPopupService.getEventRelatedPopupsToShow("OPEN_APP").get(0);
        // show returns the WebView it fills; the page is loaded through a posted task, so the main
        // looper is idled before the page data is read.
        WebView view = popup.show(screen.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("hoş geldiniz"));
        // the page's button calls the bridge
        ((JavascriptEventHandler) shadowOf(view).getJavascriptInterface("jsEventHandler"))
                .eventOccured("{\"et\":\"nm:PopupActionEvent\",\"data\":{\"action\":\"kapat\"}}");
        String iid = Obsalio.getInstallationID();
        await(() -> PushSdkService.events(iid, "nm:PopupActionEvent").size() == 1);
        JSONObject action = new JSONObject(PushSdkService.events(iid, "nm:PopupActionEvent").get(0)).getJSONObject("data");
        // The action event must carry the popup's ID and type, which the SDK adds to what the
        // script sent.
        assertEquals("hosgeldiniz", action.getString("pid"));
        assertEquals("POPUP", action.getString("pt"));
        await(() -> PushSdkService.events(iid, "nm:PopupShownEvent").size() == 1);
        // shown once: not offered again
        assertFalse(ObsalioPopupService.appHasPopupToShow("OPEN_APP"));

        // back from the background, the popups are fetched from the server
        screen.pause().stop().start();
        await(() -> PushSdkService.popupRequests(iid) == 1);
    }

    @Test
    public void locationFixesAreSentAsEvents() throws Exception {
        // Location permissions are granted before init, so init starts the LocationService whose
        // intent is read next.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Obsalio.init(app);
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services, so each one is built from its intent and
        // given a start command (flags 0, start ID 1).
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        // a caller starts the geofence tracking on its own
        GeofenceService.setContext(app);
        // High accuracy lets the tracking use GPS as well as network fixes, so both fixes below
        // can count.
        GeofenceService.setGeofenceSettings(new ObsalioGeofence().setPriority(ObsalioGeofence.PRIORITY_HIGH_ACCURACY));
        GeofenceService.startLocationService();
        Robolectric.buildService(GeofenceService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 41.0082, 28.9784));
        // One fix per provider; the test expects an event for each, both coordinate pairs
        // included.
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.9334, 32.8597));
        String iid = Obsalio.getInstallationID();
        await(() -> PushSdkService.events(iid, "nm:UserLocationChangedEvent").size() == 2);
        String ulocs = PushSdkService.events(iid, "nm:UserLocationChangedEvent").toString();
        // The whole event list is the failure message, showing which coordinates did arrive.
        assertTrue(ulocs, ulocs.contains("41.0082,28.9784") && ulocs.contains("39.9334,32.8597"));
    }

    @Test
    public void newLocationSettingsTakeEffectInTheRunningLocationService() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Obsalio.init(app);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Cleared so the next started service read below is the restart with the new settings, not
        // the one from init.
        shadowOf(app).clearStartedServices();
        // the running service is started again with high accuracy (GPS) settings
        LocationService.setLocationSettings(new ObsalioGeofence().setPriority(ObsalioGeofence.PRIORITY_HIGH_ACCURACY));
        LocationService.startLocationService();
        // The same running service receives the new intent with start ID 2, just as Android would
        // deliver a second start.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        // Only a GPS fix is sent, so the event proves the high-accuracy settings took effect in
        // the running service.
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.9334, 32.8597));
        String iid = Obsalio.getInstallationID();
        await(() -> PushSdkService.events(iid, "nm:UserLocationChangedEvent").size() == 1);
        assertTrue(PushSdkService.events(iid, "nm:UserLocationChangedEvent").get(0).contains("39.9334,32.8597"));
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current time rather than the default 0.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
