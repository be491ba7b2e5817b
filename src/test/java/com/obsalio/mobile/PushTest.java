/*
 * Robolectric tests of the push flow: registration with the push service and its hand-off to the
 * replacement server, retries and unregistration, and the notifications, taps and action buttons
 * that received pushes produce. SdkTest's setup runs first, and then this class's setup starts the
 * SDK and opens the menu screen, whose start asks for a registration id. Each message goes through
 * deliver, which runs the SDK's intent service on the test thread. The tests then read the
 * server's records through PushSdkService, and read notifications and started services through
 * Robolectric's shadows.
 */
package com.obsalio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.melveren.tivibucep.activity.PushReceiverActivity;
import com.melveren.tivibucep.activity.WelcomeLoggedInActivity;

import stubs.server.PushSdkService;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends SdkTest {

    /**
     * Action of the push service's reply to a registration request; its extras decide what it
     * carries: registration_id, unregistered or error.
     */
    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    @Before
    public void openTheMainMenuWhichRegistersForPush() throws Exception {
        Obsalio.init(app);
        // Drops the services that init started, so the next started service a test reads is the
        // menu's registration request.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(WelcomeLoggedInActivity.class).setup();
    }

    @Test
    public void registrationIdThatArrivesIsStoredAndSentToTheServer() throws Exception {
        // This is the request the menu made in setup, since deliver has not yet cleared the
        // started services.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
        assertEquals("PUSH_SENDER_ID_PLACEHOLDER", request.getStringExtra("sender"));

        // The assertion right after reads the server without waiting, because the service's
        // handling runs inside deliver and has already sent the id.
        deliver(new Intent(REGISTRATION).putExtra("registration_id", "kayit-1"));
        assertEquals("kayit-1", PushSdkService.registration(Obsalio.getInstallationID()));
        // registered: the menu does not ask again
        Robolectric.buildActivity(WelcomeLoggedInActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void registrationTheServerAnswersWithAnErrorPageIsAskedForAgainByTheMenu() throws Exception {
        // the session start of the menu's SDK start is over
        settle();
        // the server has no page under this path: it answers 404 with an HTML page
        String server = URLConstants.API_OBSALIO_URL;
        // Only the SDK's base URL changes, and it is put back before the assertion, because the
        // menu start there talks to the server again.
        URLConstants.setObsalioSubDomain(server + "/yok");
        deliver(new Intent(REGISTRATION).putExtra("registration_id", "kayit-1"));
        URLConstants.setObsalioSubDomain(server);

        assertTheMenuAsksForRegistrationAgain();
    }

    @Test
    public void registrationWhoseReplyBreaksOffIsAskedForAgainByTheMenu() throws Exception {
        // the session start of the menu's SDK start is over
        settle();
        String server = URLConstants.API_OBSALIO_URL;
        // Port 0 lets the system pick a free port; the listening socket closes when the block
        // ends, after deliver has run.
        try (ServerSocket cutOff = new ServerSocket(0)) {
            // answers 200 and closes the connection after the first bytes of the body
            new Thread(() -> {
                try (Socket socket = cutOff.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    // Reads the request head up to its blank line and leaves any body unread.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    // Content-Length promises 40 body bytes, but only 5 are written ({"res) before
                    // the socket closes, so the reply breaks off mid-body.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=UTF-8\r\n"
                            + "Content-Length: 40\r\n\r\n{\"res").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }).start();
            URLConstants.setObsalioSubDomain("http://localhost:" + cutOff.getLocalPort());
            deliver(new Intent(REGISTRATION).putExtra("registration_id", "kayit-1"));
        }
        // Put back outside the try, once the port is closed, so the menu start below reaches the
        // real server.
        URLConstants.setObsalioSubDomain(server);

        assertTheMenuAsksForRegistrationAgain();
    }

    /** The menu screen, started again, asks for a registration id again: the last one did not reach the server. */
    private void assertTheMenuAsksForRegistrationAgain() {
        Robolectric.buildActivity(WelcomeLoggedInActivity.class).setup();
        Intent again = shadowOf(app).getNextStartedService();
        // A missing request compares null against the expected action, so the test fails on the
        // assertion rather than on a null dereference.
        assertEquals("com.google.android.c2dm.intent.REGISTER", again == null ? null : again.getAction());
    }

    @Test
    public void unregistrationOfADeviceTheServerHoldsIsPassedOn() throws Exception {
        deliver(new Intent(REGISTRATION).putExtra("registration_id", "kayit-1"));
        // The first deliver cleared the menu's request from setup, so the next started service is
        // one that this unregistration started.
        deliver(new Intent(REGISTRATION).putExtra("unregistered", app.getPackageName()));
        Intent unregister = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.UNREGISTER", unregister == null ? null : unregister.getAction());
        assertFalse(ObsalioPushService.isRegistered(app));
    }

    @Test
    public void registrationTheServiceCouldNotTakeIsAskedForAgainLater() throws Exception {
        // The error reply schedules an alarm rather than asking again at once; firing the alarm
        // and idling the main looper makes the retry start.
        deliver(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Intent retry = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.gcm.intent.RETRY", retry.getAction());

        // deliver adds the package category again, so it is removed from the intent the alarm
        // produced.
        retry.removeCategory(app.getPackageName());
        deliver(retry);
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
        assertEquals(6000, GCMRegistrar.getBackoff(app));
    }

    @Test
    public void pushesShowTheNotificationTheirViewTypeNamesAndATapOpensThePushActivity() throws Exception {
        // p1 names no view type; p2 and p4 share nm_BT but carry a text and an image URL; p3
        // carries an inbox list as a JSON array.
        deliver(push("p1").putExtra("obsalio_push_data", "Yeni bölüm yayında").putExtra("drr", "1"));
        deliver(push("p2").putExtra("_pvt", "nm_BT").putExtra("_btm", "Bu akşam 21:00'de ilk bölüm"));
        deliver(push("p3").putExtra("_pvt", "nm_IS").putExtra("_ilm", "[\"Haberler\",\"Spor\"]"));
        deliver(push("p4").putExtra("_pvt", "nm_BT").putExtra("_bpp", "http://localhost:8089/obsalio/img/afis.png"));
        // Not every notification is posted by the time deliver returns, so the test waits, driving
        // the main looper, until four are there.
        await(() -> notifications().size() == 4);

        Set<String> templates = new HashSet<String>();
        Intent tap = null;
        for (Notification n : notifications()) {
            // A notification without a style has no template extra; String.valueOf turns that null
            // into "null" so it can sit in the set.
            String template = String.valueOf(n.extras.getString(Notification.EXTRA_TEMPLATE));
            templates.add(template);
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(PushReceiverActivity.class.getName(), opens.getComponent().getClassName());
            // Keeps the content intent of the picture-style notification, which the expected set
            // shows is the only one.
            tap = template.endsWith("BigPictureStyle") ? opens : tap;
        }
        // Four notifications with four distinct templates means each push got a different style.
        assertEquals(Set.of("null", "android.app.Notification$BigTextStyle", "android.app.Notification$InboxStyle",
                "android.app.Notification$BigPictureStyle"), templates);
        String iid = Obsalio.getInstallationID();
        // The server holds one received event for this installation, although four pushes arrived.
        await(() -> PushSdkService.events(iid, "nm:PushReceivedEvent").size() == 1);

        // the tap on the last push opens the push screen over the menu and is reported
        Robolectric.buildActivity(PushReceiverActivity.class, tap).setup();
        // The click event names the tapped push by its pid, here p4.
        await(() -> PushSdkService.events(iid, "nm:PushClickedEvent").toString().contains("\"pid\":\"p4\""));
    }

    @Test
    public void noticeOfDeletedMessagesIsShownAsANotification() throws Exception {
        // A deleted-messages notice carries no push id, and it is shown without a wait, since the
        // assertions follow deliver directly.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages")
                .putExtra("total_deleted", "3"));
        assertEquals(1, notifications().size());
        assertEquals("Received deleted messages notification",
                String.valueOf(notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void actionButtonsOpenTheirActivityOrReportTheClick() throws Exception {
        // Registers a button set under the category yeni_bolum, which the interactive push below
        // names; its second button is handled in the background.
        ObsalioPushService.setActionButtonSetList(app, new ObsalioPushActionButtonSetList.Builder()
                .addNotificationActionButtonSet(new ObsalioPushActionButtonSet.Builder("yeni_bolum")
                        .actionActivity(PushReceiverActivity.class)
                        .addButton(new ObsalioPushActionButton.Builder("İzle").iconName("obsalio_push_icon").build())
                        .addButton(new ObsalioPushActionButton.Builder("Sonra").iconName("obsalio_push_icon")
                                .performInBackground(true).build())
                        .build())
                .build());
        // This later putExtra replaces the STANDARD type that push() set.
        deliver(push("p5").putExtra("obsalio_push_type", "INTERACTIVE").putExtra("category", "yeni_bolum"));
        Notification.Action[] actions = notifications().get(0).actions;
        assertEquals("Sonra", actions[1].title);

        actions[1].actionIntent.send();
        String iid = Obsalio.getInstallationID();
        await(() -> PushSdkService.events(iid, "nm:PushClickedEvent").size() == 1);
        // The report counts buttons from one: the second button, at index 1, gives btn 2.
        assertEquals(2, new JSONObject(PushSdkService.events(iid, "nm:PushClickedEvent").get(0)).getJSONObject("data").getInt("btn"));

        actions[0].actionIntent.send();
        // Idling the main looper delivers the first button's intent, which starts the action
        // activity with the push id.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PushReceiverActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("p5", opened.getStringExtra("obsalio_pushId"));
    }

    private static Intent push(String id) {
        // A test can override the type, because a later putExtra with the same key replaces this
        // one.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("obsalio_pushId", id)
                .putExtra("obsalio_push_type", "STANDARD");
    }

    private List<Notification> notifications() {
        // Every notification posted so far; the tests index into it only where one notification is
        // expected.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }
}
