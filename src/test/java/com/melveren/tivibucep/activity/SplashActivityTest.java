/*
 * Tests how the splash screen leads into the app against the replacement backend. Each test sets
 * the SIM number, builds SplashActivity and then waits, through MainLooper, for the screen it
 * starts or the dialog it shows. Backend overrides change what the server answers, and each is
 * undone in finally so that later tests get the default backend. The manager's isReady shows
 * whether the start ended in a logged-in session.
 */
package com.melveren.tivibucep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.melveren.tivibucep.MainLooper;
import com.melveren.tivibucep.TivibuManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.BackendOverride;
import stubs.server.ReplacementServer;

/** The app's start from SplashActivity against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A shared field, so a test can take the network away before the start and give it back before
     * a retry.
     */
    private final ConnectivityManager connectivity =
            (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    public void setUp() throws Exception {
        ReplacementServer.startOnce();
    }

    /**
     * The number is set before setup, which runs the splash's create, start and resume.
     */
    void startWithNumber(String msisdn) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(msisdn);
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** Drives the main looper while the backend answers, until the splash screen opens a screen. */
    Intent nextScreen() throws Exception {
        // The started intent is returned and consumed, and any non-null intent ends the wait.
        return MainLooper.until(10, () -> shadowOf(app).getNextStartedActivity());
    }

    private AlertDialog nextDialog() throws Exception {
        return MainLooper.until(10, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog; it is excluded so that a loading spinner is not
            // taken as the answer.
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
        });
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the TextView that holds an AlertDialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void subscriberLogsInToTheMenu() throws Exception {
        // This number is a subscriber of the replacement backend, so the start should end in the
        // logged-in menu.
        startWithNumber("905321234567");
        assertEquals(WelcomeLoggedInActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(TivibuManager.getInstance().isReady());
    }

    @Test
    public void unknownNumberOpensTheGuestScreen() throws Exception {
        startWithNumber("905559998877");
        Intent next = nextScreen();
        assertEquals(WelcomeNotLoggedInActivity.class.getName(), next.getComponent().getClassName());
        // The guest screen receives the unrecognised number in the msisdn_extra extra.
        assertEquals("905559998877", next.getStringExtra("msisdn_extra"));
        assertFalse(TivibuManager.getInstance().isReady());
    }

    @Test
    public void offlineStartOffersRetry() throws Exception {
        // A null active network makes the device look offline before the splash starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startWithNumber("905321234567");
        AlertDialog dialog = nextDialog();
        assertEquals("Lütfen bağlantınızı kontrol edin.", message(dialog));

        // A connected WiFi network is restored before the retry, so the second attempt can reach
        // the backend.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry alone brings the start through to the menu, with no new activity built.
        assertEquals(WelcomeLoggedInActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void olderClientMustUpdate() throws Exception {
        // The backend now reports 4.10.0 as the client version, and the finally block restores it.
        BackendOverride.setConfig("clientVersion", "4.10.0");
        try {
            startWithNumber("905321234567");
            AlertDialog dialog = nextDialog();
            assertEquals("Uygulamanın yeni versiyonunu indirmeniz gerekiyor.", message(dialog));

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent store = nextScreen();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store intent names the app's own package.
            assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
            assertFalse(TivibuManager.getInstance().isReady());
        } finally {
            BackendOverride.restore();
        }
    }

    @Test
    public void serverPatchOfTheClientsVersionMustUpdate() throws Exception {
        // This case uses a client version with a fourth, patch-level part.
        BackendOverride.setConfig("clientVersion", "4.6.3.1");
        try {
            startWithNumber("905321234567");
            assertEquals("Uygulamanın yeni versiyonunu indirmeniz gerekiyor.", message(nextDialog()));
            // No session is set up while the update dialog is shown.
            assertFalse(TivibuManager.getInstance().isReady());
        } finally {
            BackendOverride.restore();
        }
    }
}
