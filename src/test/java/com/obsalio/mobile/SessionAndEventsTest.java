/*
 * Robolectric tests of the SDK's session start and event sending. They cover what init sends to
 * and takes from the replacement server, the offline queue of events the server could not take and
 * its bulk resend once connectivity returns, and the local session files. Server failures come
 * from pointing the SDK's base URL at a port that nothing listens on.
 */
package com.obsalio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.PushSdkService;

@RunWith(RobolectricTestRunner.class)
public class SessionAndEventsTest extends SdkTest {

    @Test
    public void initStartsTheSessionWithTheSettingsOfItsProperties() throws Exception {
        final AtomicBoolean started = new AtomicBoolean();
        Obsalio.init(app, new ObsalioCallback() {
            @Override
            public void onSuccess(Object data) {
                started.set(true);
            }

            @Override
            public void onFail(ObsalioException failure) {
            }
        });
        await(started::get);

        String iid = Obsalio.getInstallationID();
        // The first session record the server holds for this installation.
        JSONObject session = new JSONObject(PushSdkService.sessions(iid).get(0));
        assertEquals(app.getPackageName(), session.getJSONObject("info").getString("ai"));
        // the account's services from the server's reply are in force
        assertTrue(AppConfig.hasServicePermission("CUSTOM_EVENT"));
        assertFalse(AppConfig.hasServicePermission("UNKNOWN_SERVICE"));
    }

    @Test
    public void eventsFailedWhileTheServerIsDownAreSentInBulkWhenTheNetworkIsBack() throws Exception {
        Obsalio.init(app);
        String iid = Obsalio.getInstallationID();
        ObsalioEvent.sendCustomEvent("kanal_izlendi");
        await(() -> PushSdkService.events(iid, "kanal_izlendi").size() == 1);
        // the device is online at start: the first connectivity report drops what an old install left
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        String server = URLConstants.API_OBSALIO_URL;
        URLConstants.setObsalioSubDomain("http://localhost:" + freePort());
        ObsalioEvent.sendCustomEvent("film_izlendi");
        ObsalioEvent.sendCustomEvent("film_izlendi");
        // Both sends fail at the dead port and are queued offline.
        await(() -> ObsalioEvent.getOfflineEvents().length() == 2);

        URLConstants.setObsalioSubDomain(server);
        // With the base URL put back, this connectivity report triggers the resend of the queued
        // events.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> PushSdkService.events(iid, "film_izlendi").size() == 2);
        // The record at index 1 came with the resend and carries bulk set to true.
        assertTrue(new JSONObject(PushSdkService.events(iid, "film_izlendi").get(1)).getBoolean("bulk"));
        await(() -> ObsalioEvent.getOfflineEvents().length() == 0);
    }

    @Test
    public void offlineQueueKeepsTheNewestFiftyEvents() throws Exception {
        Obsalio.init(app);
        URLConstants.setObsalioSubDomain("http://localhost:" + freePort());
        // 51 events, nm:Test0 to nm:Test50, go to a dead port; the queue keeps 50, so the oldest,
        // nm:Test0, is dropped and nm:Test1 comes first.
        for (int i = 0; i < 51; i++) {
            ObsalioEvent.sendEvent("nm:Test" + i, null);
        }
        await(() -> ObsalioEvent.getOfflineEvents().length() == 50
                && ObsalioEvent.getOfflineEvents().getJSONObject(49).getString("et").equals("nm:Test50"));
        assertEquals("nm:Test1", ObsalioEvent.getOfflineEvents().getJSONObject(0).getString("et"));
    }

    @Test
    public void aSessionFileIsOnTheDeviceOnlyOnceSomethingIsWrittenToIt() throws Exception {
        ObsalioLocalSession session = ObsalioLocalSession.getInstance(app);
        // Asking whether a file exists does not create it.
        assertFalse(session.isSessionFileExists(app, "hicYazilmadi"));
        session.put("yazildi", "anahtar", "deger");
        assertTrue(session.isSessionFileExists(app, "yazildi"));
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes on return, so nothing listens
        // on that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
