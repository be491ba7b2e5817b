/*
 * Runs the app's web screens (help and account pages, registration, password recovery, password
 * change and the statement viewer) against the replacement server's pages. Each test first goes
 * through the splash screen with a SIM number, then reads the page URLs from the app's config and
 * builds the screen with Robolectric. Page loads go through load(), which calls the screen's
 * WebViewClient callbacks around a real HTTP fetch. The tests check the outcome through the
 * activity result code, the web view's last loaded URL, the loading dialog and the JavaScript
 * bridge.
 */
package com.melveren.tivibucep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.avea.tivibu.R;
import com.evridex.webtv.commons.network.AppConfig;
import com.melveren.tivibucep.MainLooper;
import com.melveren.tivibucep.TivibuManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.BackendOverride;
import stubs.server.ReplacementServer;

/**
 * The web screens against the replacement server's pages. Robolectric's WebView loads nothing, so
 * a page load is played as Android would: the page is fetched from the server (following its
 * redirects) between the WebViewClient's onPageStarted and onPageFinished.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void setUp() throws Exception {
        // Every screen here loads URLs from this server, so it must be running before any test
        // builds an activity.
        ReplacementServer.startOnce();
    }

    /** Starts the app from the splash screen with this SIM number; the screen it opens. */
    private static Intent start(String msisdn) throws Exception {
        // The splash flow is reused from its own test so that each test starts from the same
        // logged-in or guest state that a real start would give.
        SplashActivityTest splash = new SplashActivityTest();
        // The number decides which screen the splash opens: in these tests 905321234567 leads to
        // the logged-in menu and 905559998877 to the guest screen.
        splash.startWithNumber(msisdn);
        return splash.nextScreen();
    }

    private static AppConfig config() {
        // Only meaningful after start() has run, because the tests read the screens' expected URLs
        // from this config.
        return TivibuManager.getInstance().getConfig();
    }

    /** The page at url as the server answers it: {final URL, body}. */
    private static String[] fetch(String url) throws Exception {
        // HttpURLConnection follows same-protocol redirects by default, so after the response code
        // is read, getURL() gives the address the server ended on.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws on status 400 and above, so error pages are read from the error
        // stream and their bodies can still be checked.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                : connection.getErrorStream()) {
            // The body is decoded as UTF-8 so that Turkish text in the pages compares equal to the
            // literals in the tests.
            return new String[] {connection.getURL().toString(), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    /** Loads url into the web view as Android would; the page's body. */
    private static String load(WebView view, String url) throws Exception {
        // The client must be read from the shadow, because Robolectric's WebView never calls it on
        // its own.
        WebViewClient client = shadowOf(view).getWebViewClient();
        // loadUrl only records the URL in the shadow, and that recorded URL is what the restart
        // checks compare against later.
        view.loadUrl(url);
        client.onPageStarted(view, url, null);
        String[] page = fetch(url);
        // onPageFinished gets the final URL after any redirects, as Android would report it, while
        // onPageStarted got the requested one.
        client.onPageFinished(view, page[0]);
        return page[1];
    }

    @Test
    public void helpAndAccountPagesOpenFromTheMenu() throws Exception {
        // Building the activity from the splash's intent checks that a known number opens the
        // logged-in menu.
        Activity menu = Robolectric.buildActivity(WelcomeLoggedInActivity.class, start("905321234567")).setup().get();
        // The three arrays run in parallel by index: button, the URL it must load, and the title
        // shown above the page.
        int[] buttons = {R.id.btn_help, R.id.btn_account_details};
        String[] urls = {config().getMobileFaqUrl(), config().getMobileMySubscriptionUrl()};
        String[] titles = {"YARDIM", "ÜYELİK BİLGİLERİM"};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // Each button starts a separate web screen, so its intent is taken from the menu's
            // started activities and built on its own.
            AveaWebActivity screen = Robolectric.buildActivity(AveaWebActivity.class,
                    shadowOf(menu).getNextStartedActivity()).setup().get();
            WebView view = screen.findViewById(R.id.web_view);
            assertEquals(urls[i], shadowOf(view).getLastLoadedUrl());
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.lbl_page_title)).getText().toString());

            // The loading dialog must appear when the page starts and be gone once it finishes;
            // the real fetch in between checks that the server serves the page's heading.
            shadowOf(view).getWebViewClient().onPageStarted(view, urls[i], null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(fetch(urls[i])[1].contains("<h2>" + (i == 0 ? "Yardım" : "Üyelik Bilgilerim") + "</h2>"));
            shadowOf(view).getWebViewClient().onPageFinished(view, urls[i]);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // Back must finish the web screen and return to the same menu, whose next button the
            // loop clicks.
            screen.findViewById(R.id.btn_back).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void registrationReportsBackToTheGuestScreen() throws Exception {
        Activity guest = Robolectric.buildActivity(WelcomeNotLoggedInActivity.class, start("905559998877")).setup().get();
        guest.findViewById(R.id.btn_register).performClick();
        ShadowActivity.IntentForResult request = shadowOf(guest).getNextStartedActivityForResult();
        // Registration is started for a result; the guest screen uses request code 5555 to
        // recognise the answer.
        assertEquals(5555, request.requestCode);

        // Leaving before the page reports success cancels; the guest screen stays.
        AveaWebActivity left = Robolectric.buildActivity(AveaWebActivity.class, request.intent).setup().get();
        // Pressing back with no success reported must leave RESULT_CANCELED, and the guest screen
        // must then stay open.
        left.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
        shadowOf(guest).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(guest.isFinishing());

        // A fresh screen is built from the same intent, so the cancelled attempt leaves no state
        // behind.
        ActivityController<AveaWebActivity> controller = Robolectric.buildActivity(AveaWebActivity.class, request.intent).setup();
        AveaWebActivity screen = controller.get();
        WebView view = screen.findViewById(R.id.web_view);
        String url = config().getMobileSubscriptionUrl();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The form sends a new number; the page that confirms it calls the app's bridge.
        assertTrue(load(view, url + "?msisdn=905550001122").contains("window.javaBridge.onSuccess();"));
        // Back from another app, the page the user had reached stays.
        controller.pause().stop().restart().start().resume();
        assertEquals(url + "?msisdn=905550001122", shadowOf(view).getLastLoadedUrl());
        // The bridge object is found by reflection. The @JavascriptInterface check matters because
        // WebView exposes only annotated methods to page script.
        Object bridge = shadowOf(view).getJavascriptInterface("javaBridge");
        Method onSuccess = bridge.getClass().getMethod("onSuccess");
        assertTrue(onSuccess.isAnnotationPresent(JavascriptInterface.class));
        // Calling onSuccess directly plays the page's script call, which is what turns the later
        // back press into RESULT_OK.
        onSuccess.invoke(bridge);

        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        shadowOf(guest).receiveResult(request.intent, Activity.RESULT_OK, null);
        // Receiving RESULT_OK for its request must close the guest screen, unlike the cancel
        // above.
        assertTrue(guest.isFinishing());
    }

    @Test
    public void passwordRecoveryMarksSuccessOnly() throws Exception {
        // The returned intent is unused; the call only puts the app through the splash start
        // before config() is read.
        start("905321234567");
        ActivityController<ForgotPasswordWebActivity> controller = Robolectric.buildActivity(ForgotPasswordWebActivity.class).setup();
        ForgotPasswordWebActivity screen = controller.get();
        WebView view = screen.findViewById(R.id.web_view);
        String url = config().getMobilePasswordRetrievalUrl();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // The recovery page for 905559998877 must not mark success, so the result stays
        // RESULT_CANCELED.
        load(view, url + "?msisdn=905559998877");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Back from another app, the page the user had reached stays.
        controller.pause().stop().restart().start().resume();
        assertEquals(url + "?msisdn=905559998877", shadowOf(view).getLastLoadedUrl());
        // For the known number the page confirms the SMS, and only then does the screen set
        // RESULT_OK.
        assertTrue(load(view, url + "?msisdn=905321234567").contains("SMS ile gönderildi"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void passwordChangeReportsSuccessOrFailure() throws Exception {
        start("905321234567");
        ActivityController<ChangePasswordWebActivity> controller = Robolectric.buildActivity(ChangePasswordWebActivity.class).setup();
        ChangePasswordWebActivity screen = controller.get();
        WebView view = screen.findViewById(R.id.web_view);
        String url = config().getMobilePasswordRenewalUrl();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        load(view, url + "?msisdn=905321234567&sifre=abc&tekrar=abc");
        // Result code 2 is how the screen reports a failed change; it differs from both RESULT_OK
        // (-1) and RESULT_CANCELED (0).
        assertEquals(2, shadowOf(screen).getResultCode());
        // Back from another app, the page the user had reached stays.
        controller.pause().stop().restart().start().resume();
        assertEquals(url + "?msisdn=905321234567&sifre=abc&tekrar=abc", shadowOf(view).getLastLoadedUrl());
        // A second submission on the same screen can still turn the result to RESULT_OK after a
        // failure.
        assertTrue(load(view, url + "?msisdn=905321234567&sifre=yeni-sifre&tekrar=yeni-sifre")
                .contains("Şifreniz değiştirildi."));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Starts the statement viewer and waits for its document. */
    private ShadowWebView.LoadDataWithBaseURL statement() throws Exception {
        StatementViewerActivity screen = Robolectric.buildActivity(StatementViewerActivity.class).setup().get();
        // The viewer hands its HTML to the web view later, so the test polls through
        // MainLooper.until until a loadDataWithBaseURL call has been recorded.
        MainLooper.until(4, () -> shadowOf(screen.htmlView).getLastLoadDataWithBaseURL());
        // The header is checked in both the fetched and the bundled case.
        assertEquals("Sıkça Sorulan Sorular", screen.headerText.getText().toString());
        return shadowOf(screen.htmlView).getLastLoadDataWithBaseURL();
    }

    @Test
    public void statementIsFetchedFromTheServer() throws Exception {
        start("905321234567");
        ShadowWebView.LoadDataWithBaseURL shown = statement();
        // The fetched document is loaded with the FAQ URL as its base, so its relative links
        // resolve against the server.
        assertEquals(config().getMobileFaqUrl(), shown.baseUrl);
        assertTrue(shown.data.contains("Güncel sürüm 4.6.3"));
    }

    @Test
    public void statementFallsBackToTheBundledCopy() throws Exception {
        // Points the FAQ URL at another path on the same server. This is the case in which the
        // viewer must fall back to its bundled copy, recognised by that copy's title.
        BackendOverride.setConfig("mobileFaqUrl", "http://localhost:" + ReplacementServer.PORT + "/web/yok");
        try {
            start("905321234567");
            ShadowWebView.LoadDataWithBaseURL shown = statement();
            assertTrue(shown.data.contains("<title>Sıkça Sorulan Sorular</title>"));
        } finally {
            // Restored in finally so that the changed URL never leaks into later tests.
            BackendOverride.restore();
        }
    }
}
