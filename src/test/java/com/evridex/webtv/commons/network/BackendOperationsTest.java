/*
 * Robolectric integration tests that drive the app's TivibuManager, ClientServices and session
 * services against ReplacementServer over HTTP. Before each test, startSession fetches the signed
 * API configuration, logs in with a nonce signed over the session token, and starts the session
 * with the returned account. Synchronous ClientServices calls return replies directly;
 * AsyncOperation calls go through run, which waits for the callback on the main looper. Teardown
 * reports a user action while a session manager exists.
 */
package com.evridex.webtv.commons.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.avea.tivibu.R;
import com.evridex.iiscache.model.AccountInfo;
import com.evridex.iiscache.model.BriefProgramInfoListResponse;
import com.evridex.iiscache.model.BtvResultCode;
import com.evridex.iiscache.model.BtvResultResponse;
import com.evridex.iiscache.model.Category;
import com.evridex.iiscache.model.ChannelListResponse;
import com.evridex.iiscache.model.CodContentInfo;
import com.evridex.iiscache.model.CodResult;
import com.evridex.iiscache.model.ContentAttribute;
import com.evridex.iiscache.model.ContentSearchField;
import com.evridex.iiscache.model.EpgEntry;
import com.evridex.iiscache.model.EpgResultCode;
import com.evridex.iiscache.model.FavoritesResponse;
import com.evridex.iiscache.model.LoginResult;
import com.evridex.iiscache.model.LoginSecResponse;
import com.evridex.iiscache.model.MediaPosition;
import com.evridex.iiscache.model.MediaRequest;
import com.evridex.iiscache.model.PlaybackPositionResponse;
import com.evridex.iiscache.model.PlaybackState;
import com.evridex.iiscache.model.Reminder;
import com.evridex.iiscache.model.ResultStatus;
import com.evridex.iiscache.model.SearchType;
import com.evridex.iiscache.model.TapAction;
import com.evridex.iiscache.model.TapMediaInfo;
import com.evridex.iiscache.model.TapMediaResponse;
import com.evridex.iiscache.model.TapResponse;
import com.evridex.iiscache.model.TapResult;
import com.evridex.iiscache.model.UserCheckResponse;
import com.evridex.iiscache.model.UserCheckResult;
import com.evridex.mobile.api.soap.client.ClientServices;
import com.evridex.soap.AsyncOperation;
import com.evridex.soap.ResultCallback;
import com.evridex.webtv.commons.util.RequestSigner;
import com.evridex.webtv.commons.util.SignedToken;
import com.melveren.tivibucep.MainLooper;
import com.melveren.tivibucep.TivibuManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.server.BackendOverride;
import stubs.server.ReplacementServer;

/**
 * Each group of SOAP operations through the app's own ClientServices and CallFactory, as
 * BaseSession builds them, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendOperationsTest {

    /**
     * Device identifier passed unchanged to every signed call and to startSession.
     */
    private static final String DEVICE = "720@1280";
    /**
     * Sentinel put into a result box before a call; it differs from every callback value, null
     * included, so a null result still ends the wait.
     */
    private static final Object PENDING = new Object();

    private TivibuManager session;
    private ClientServices services;

    private static ResultCallback into(final Object[] box) {
        // Resets the box when the callback is made, so a reused box cannot be mistaken for a
        // finished result.
        box[0] = PENDING;
        return new ResultCallback() {
            @Override
            public void onResult(Object value) {
                box[0] = value;
            }
        };
    }

    /** Executes the operation as the app does and waits for its callback on the main thread. */
    private static Object run(AsyncOperation operation) throws Exception {
        final Object[] result = new Object[1];
        operation.setCallback(into(result)).execute();
        // The callback arrives on the main thread, so the wait runs the main looper until the box
        // leaves PENDING; a null reply also ends it.
        MainLooper.until(10, () -> result[0] != PENDING);
        return result[0];
    }

    /** The configuration, then a login signed with its session key, as the splash screen does. */
    private AccountInfo login(String msisdn) throws Exception {
        // Key and password come from the app's own string resources.
        String key = session.getApplication().getString(R.string.settings_api_key);
        String password = session.getApplication().getString(R.string.settings_api_password);
        // Signed with the API password and key. The configuration is stored before login because
        // the login reads getConfig().getClientId().
        SignedToken api = RequestSigner.signRequest(password, DEVICE, key, session.getServerConfig().getDeviceType());
        session.setAppConfig(services.getApiConfiguration(key, password, session.getServerConfig().getDeviceType(),
                DEVICE, api.signature).getConfigurationResult().getConfiguration());
        int appId = session.getConfig().getClientId();
        // The token's nonce and signature cover the session token, device type, msisdn, client id
        // and device, and both go into the login request.
        SignedToken token = RequestSigner.signRequestWithNonce(session.getSessionToken(false),
                session.getServerConfig().getDeviceType(), msisdn, appId, DEVICE);
        LoginSecResponse reply = (LoginSecResponse) run(session.getSessionService().secureLogin(
                session.getServerConfig().getDeviceType(), msisdn, appId, DEVICE, token.nonce, token.signature, "AVEA"));
        // Returns the account even when refused; callers check getResult.
        return reply.getReturnLoginResult();
    }

    @Before
    public void startSession() throws Exception {
        // Overrides set by tests are undone in finally blocks, so later tests get the default
        // replies.
        ReplacementServer.startOnce();
        session = TivibuManager.getInstance();
        services = session.getChannelService();
        AccountInfo account = login("905321234567");
        assertEquals(LoginResult.SUCCESS, account.getResult());
        session.startSession(account.getAccountId(), DEVICE, account);
    }

    @After
    public void endSession() {
        // Skipped when no session manager exists, so teardown does not fail on a null one.
        if (session.getSessionManager() != null) {
            session.reportEvent(ConnectionEvent.USER_ACTION);
        }
    }

    @Test
    public void loginPingAndLogout() throws Exception {
        ReminderManager channels = session.getSessionManager().reminders;
        // After startSession the manager already holds 8 channels, with channel 3 among the
        // favourites.
        assertEquals(8, channels.getChannels().size());
        assertTrue(channels.isFavorite("3"));
        PingScheduler pings = new PingScheduler(session);
        // Calls doInBackground directly on the test thread, so the ping's result can be asserted
        // synchronously.
        assertEquals(Boolean.TRUE, new PingAsyncTask(pings).doInBackground(null));

        UserCheckResponse logout = (UserCheckResponse) run(session.getSessionService().logOut());
        assertEquals(UserCheckResult.SUCCESS, logout.getReturnResult());
        // After logout this ping ends the session with PING_FAILURE, which the wait below
        // observes.
        new PingTask(pings).run();
        MainLooper.until(10, session::isTerminated);
        assertEquals(ConnectionEvent.PING_FAILURE, session.getTerminationCause());
        // forceLogout still succeeds after the session has terminated.
        UserCheckResponse forced = (UserCheckResponse) run(session.getSessionService().forceLogout(
                session.getServerConfig().getDeviceType(), "100001", ""));
        assertEquals(UserCheckResult.SUCCESS, forced.getReturnResult());
    }

    @Test
    public void unknownSubscriberIsRefused() throws Exception {
        // A subscriber the server does not know gets INVALID_CREDENTIALS, not an error.
        assertEquals(LoginResult.INVALID_CREDENTIALS, login("905009998877").getResult());
    }

    @Test
    public void serverTimeInAnotherFormatLeavesTheClockAtDeviceTime() throws Exception {
        // Sends a server time in a format the clock does not read; login must still succeed.
        BackendOverride.setConfig("serverTime", "15.01.2024 10:00:00");
        try {
            assertEquals(LoginResult.SUCCESS, login("905321234567").getResult());
        } finally {
            BackendOverride.restore();
        }
        // The formatter's now must stay within 60 s of device time, so the unreadable server time
        // is not applied.
        assertTrue(Math.abs(session.getFormatter().getNow().getTime() - System.currentTimeMillis()) < 60000L);
    }

    @Test
    public void serverFaultRepliesLeaveTheConnectionsFree() throws Exception {
        HttpServer http = ReplacementServer.startOnce().getHttpServer();
        // Replaces the /soap handler so every SOAP call gets a SOAP Fault with HTTP 500.
        http.removeContext("/soap");
        http.createContext("/soap", exchange -> {
            // Reads the whole request before answering, so the exchange completes on both sides.
            exchange.getRequestBody().readAllBytes();
            byte[] fault = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                    + "<faultcode>s:Server</faultcode><faultstring>Sunucu hatası</faultstring></s:Fault>"
                    + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(500, fault.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(fault);
            }
        });
        try {
            // Runs the same call twice: a fault gives a null callback value, and the second call
            // shows the first left its connection free.
            assertNull(run(session.getSessionService().getDefaultMobileChannels()));
            assertNull(run(session.getSessionService().getDefaultMobileChannels()));
        } finally {
            // restore brings back the default /soap handler, after which the same call succeeds
            // again.
            BackendOverride.restore();
        }
        ChannelListResponse defaults = (ChannelListResponse) run(session.getSessionService().getDefaultMobileChannels());
        assertEquals(List.of(1L, 2L, 4L, 7L), defaults.getChannelIds());
    }

    @Test
    public void channelsAndFavouriteChannels() throws Exception {
        ChannelListResponse defaults = (ChannelListResponse) run(session.getSessionService().getDefaultMobileChannels());
        assertEquals(List.of(1L, 2L, 4L, 7L), defaults.getChannelIds());
        // Channel 5 is accepted; channel 99 does not exist on the server and gets
        // FAILED_NO_SUCH_CHANNEL_EXISTS.
        assertEquals(BtvResultCode.SUCCESS, services.addFavouriteChannels(5).getResult());
        BtvResultResponse unknown = services.addFavouriteChannels(99);
        assertEquals(BtvResultCode.FAILED_NO_SUCH_CHANNEL_EXISTS, unknown.getResult());

        ReminderManager channels = session.getSessionManager().reminders;
        final Object[] removed = new Object[1];
        // Asynchronous; the callback gets TRUE on success, after which the local favourite flag is
        // cleared.
        channels.unfavoriteChannel(channels.findChannelById("1"), into(removed));
        MainLooper.until(10, () -> removed[0] != PENDING);
        assertEquals(Boolean.TRUE, removed[0]);
        assertFalse(channels.isFavorite("1"));
        assertNotNull(session.loadBitmap("1"));
        // The expected URL embeds the channel id in the server's stream path.
        assertEquals("http://localhost:8089/stream/channel/1/index.m3u8",
                session.getMessageBuilder().buildChannelRequest(channels.findChannelById("1"), session));
    }

    @Test
    public void programmeGuide() throws Exception {
        EpgEntry now = services.getActiveProgramBrief(1).getBriefProgramInfo();
        // The active programme must span the present: it starts at or before now and ends after
        // it.
        assertTrue(now.getStartTime().getTime() <= System.currentTimeMillis()
                && System.currentTimeMillis() < now.getEndTime().getTime());
        List<String> today = new ArrayList<>();
        for (Object entry : services.getDailyEpgBrief(1, new Date()).getBriefProgramInfoList()) {
            today.add(((EpgEntry) entry).getProgId());
        }
        assertTrue(today.contains(now.getProgId()));
        // A title search for lower-case "haber" matches titles containing "Haber", so the search
        // ignores case.
        BriefProgramInfoListResponse found = services.searchProgramBrief(0, "haber", SearchType.Title);
        assertFalse(found.getBriefProgramInfoList().isEmpty());
        for (Object entry : found.getBriefProgramInfoList()) {
            assertTrue(((EpgEntry) entry).getProgName().contains("Haber"));
        }
        ProgramInfo program = ReminderManager.createProgram(now,
                services.getProgramInformation(now.getProgId()).getProgramInfo());
        // createProgram merges the brief entry with the full information, and the long description
        // starts with the programme name.
        assertTrue(program.getLongDescription().startsWith(now.getProgName()));
    }

    @Test
    public void remindersAreAddedListedAndDeleted() throws Exception {
        // A day ahead, so the reminder is set for a programme still to come.
        Date tomorrow = new Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
        EpgEntry next = (EpgEntry) services.getDailyEpgBrief(2, tomorrow).getBriefProgramInfoList().get(0);
        Reminder reminder = new Reminder(5, 2L, next.getChannelName(), next.getProgId(), next.getStartTime(),
                next.getProgName());
        assertEquals(EpgResultCode.SUCCESS, services.addEpgReminder(reminder).getReturnResult());
        ReminderManager reminders = session.getSessionManager().reminders;
        // Loads the server's reminder list into the local ReminderManager, which then knows the
        // reminder for that programme.
        reminders.addReminders(services.getEpgReminders().getReminderList());
        assertTrue(reminders.hasReminderFor(new ProgramInfo(next)));

        final Object[] deleted = new Object[1];
        // Deleting the only reminder empties both the local list and the server's.
        reminders.deleteReminder((SessionEntry) reminders.getReminders().get(0), into(deleted));
        MainLooper.until(10, () -> deleted[0] != PENDING);
        assertEquals(Boolean.TRUE, deleted[0]);
        assertFalse(reminders.hasReminders());
        assertTrue(services.getEpgReminders().getReminderList().isEmpty());
    }

    @Test
    public void vodCatalogueSearchAndDetails() throws Exception {
        VodStore store = session.getSessionManager().vodStore;
        store.storeCategoryTree(services.getVodCategories().getCategories());
        Category action = store.findCategory("11");
        // Category 11's VODs are stored first, then read back in the server's order.
        store.storeCategoryVods(action,
                services.getVodAssetsBrief("11", 100, ContentSearchField.title).getBriefVodInfoList());
        List vods = store.getVodsForCategory(action);
        assertEquals("Gece Operasyonu", ((Vod) vods.get(0)).getName());
        // fillDetails fetches the second VOD's details, which carry the director.
        Vod vod = store.fillDetails((Vod) vods.get(1));
        assertEquals("Ali Vural", vod.getDetails().getDirector());
        assertNotNull(session.loadBitmap(vod));
        assertEquals("http://localhost:8089/stream/vod/5001/index.m3u8", session.getMessageBuilder().buildVodRequest(vod, session));

        // A lower-case director search still finds 4 titles, and toVods maps them to Vods equal to
        // the one filled above.
        List found = services.searchVodAllBrief(ContentAttribute.director, "ali vural").getBriefVodInfoList();
        assertEquals(4, found.size());
        assertTrue(store.toVods(found).contains(vod));
    }

    @Test
    public void vodFavouritesAndBookmarks() throws Exception {
        // Favourites start as 5001 alone; removeFavorite returns the remaining list, which holds
        // 5003 added just before.
        assertEquals(List.of("5001"), ids(services.getFavorite()));
        assertEquals(CodResult.SUCCESS, services.addFavorite("5003").getReturnResult());
        assertEquals(List.of("5003"), ids(services.removeFavorite("5001")));
        // An unknown content id gets FAIL_UNKNOWN_VOD.
        assertEquals(CodResult.FAIL_UNKNOWN_VOD, services.addFavorite("404").getReturnResult());

        // Bookmark round trip: the position and state written for 5003 are read back exactly.
        assertEquals(CodResult.SUCCESS, services.setVodBookmark("5003", PlaybackState.Paused, 42.5).getReturnResult());
        PlaybackPositionResponse mark = services.getVodBookmark("5003");
        assertEquals(42.5, mark.getPosition(), 0);
        assertEquals(PlaybackState.Paused, mark.getState());
    }

    private static List<String> ids(FavoritesResponse favourites) {
        List<String> ids = new ArrayList<>();
        for (Object vod : favourites.getFavorites()) {
            ids.add(((CodContentInfo) vod).getContentId());
        }
        return ids;
    }

    @Test
    public void tapMediaActionsAndResult() throws Exception {
        // Asks for TAP media with mostly empty fields; the reply holds a dialog id and a media
        // list.
        TapResponse reply = services.tapRequestMedia(new MediaRequest("", "", 3, "", "", "", "mobil", "", "15",
                "mobiltv", new ArrayList()));
        assertEquals(TapResult.SUCCESS, reply.getReturnResult());
        TapMediaResponse media = reply.getResponse();
        String mediaId = ((TapMediaInfo) media.getMediaList().get(0)).getMediaId();
        List<Integer> actions = new ArrayList<>();
        // Asks for the actions of the first media in the dialog returned above.
        for (Object action : services.tapRequestAction(new MediaPosition(media.getDialogId(), mediaId, 1L))
                .getAction().getActionList()) {
            actions.add(((TapAction) action).getActionId());
        }
        assertEquals(List.of(4, 7), actions);
        // Reporting that media as skipped must come back without an error.
        assertFalse(services.tapSendMediaResult(media, ResultStatus.Skipped, 0, 3).getHasError());
    }
}
