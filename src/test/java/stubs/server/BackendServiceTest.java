package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evridex.iiscache.model.AccountInfo;
import com.evridex.iiscache.model.BriefProgramInfoListResponse;
import com.evridex.iiscache.model.BriefVodListResponse;
import com.evridex.iiscache.model.ClientType;
import com.evridex.iiscache.model.CodContentInfo;
import com.evridex.iiscache.model.CodResult;
import com.evridex.iiscache.model.EpgEntry;
import com.evridex.iiscache.model.FavoritesResponse;
import com.evridex.iiscache.model.LoginResult;
import com.evridex.iiscache.model.LoginSecResponse;
import com.evridex.iiscache.model.ProgramInfoResponse;
import com.evridex.iiscache.model.ProgramSummary;
import com.evridex.soap.DateConverter;
import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;
import com.evridex.webtv.commons.util.RequestSigner;
import com.evridex.webtv.commons.util.SignedToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/**
 * The replacement backend's own rules, read back with the app's SOAP reader and model. Run in
 * Robolectric's class loader like the app's tests, so that they all share the one server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServiceTest {

    private static final String NS = "http://tempuri.org/";
    private static final String KEY = "yerel-oturum-anahtari-2024";
    private static final DateConverter UTC = new DateConverter() {
        @Override
        public Date parseDate(String date) {
            return Date.from(java.time.Instant.parse(date));
        }

        @Override
        public String formatDate(Date date) {
            return date.toInstant().toString();
        }
    };

    /** The session cookie the last login set. */
    private String cookie;

    private <T extends SoapSerializable> T call(String session, String op, Consumer<SoapWriter> params, T result)
            throws Exception {
        SoapWriter writer = new SoapWriter(UTC);
        writer.openTag(op, NS);
        params.accept(writer);
        writer.closeTag(op, NS);
        writer.wrapEnvelope();
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + ReplacementServer.PORT + "/soap")
                .openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("SOAPAction", "http://tempuri.org/IAveaClientServices/" + op);
        if (session != null) {
            http.setRequestProperty("Cookie", session);
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(writer.getXml().getBytes(StandardCharsets.UTF_8));
        }
        String set = http.getHeaderField("Set-Cookie");
        cookie = set == null ? cookie : set.split(";")[0];
        SoapReader reader = new SoapReader(http.getInputStream(), UTC);
        reader.enterEnvelope();
        reader.skipElement(op + "Response");
        @SuppressWarnings("unchecked")
        T read = (T) reader.readObject(result);
        return read;
    }

    private AccountInfo login(String msisdn, String key) throws Exception {
        ClientType type = new ClientType(3, "Android");
        SignedToken token = RequestSigner.signRequestWithNonce(key, type, msisdn, 1, "720@1280");
        LoginSecResponse reply = call(null, "SecureLogin", w -> {
            w.writeObject("clientType", NS, type);
            w.writeString("clientVersion", NS, msisdn);
            w.writeInt("languageId", NS, 1);
            w.writeString("resolution", NS, "720@1280");
            w.writeString("nonce", NS, token.nonce);
            w.writeString("requestAuth", NS, token.signature);
            w.writeString("vnoName", NS, "AVEA");
        }, new LoginSecResponse());
        AccountInfo account = reply.getReturnLoginResult();
        if (account.getResult() == LoginResult.SUCCESS) {
            assertTrue(RequestSigner.verifyToken(KEY, token, reply.getReturnDigest(), account.getAccountId()));
        }
        return account;
    }

    private List<String> favourites(FavoritesResponse reply) {
        List<String> ids = new ArrayList<>();
        for (Object vod : reply.getFavorites()) {
            ids.add(((CodContentInfo) vod).getContentId());
        }
        return ids;
    }

    @Test
    public void loginIsCheckedAndFavouritesAreKeptPerSession() throws Exception {
        ReplacementServer.startOnce();
        assertEquals(LoginResult.SECURITY_EXCEPTION, login("905321234567", "another key").getResult());
        assertEquals(LoginResult.INVALID_CREDENTIALS, login("905009998877", KEY).getResult());
        AccountInfo first = login("905321234567", KEY);
        assertEquals(LoginResult.SUCCESS, first.getResult());
        assertTrue(first.getChannelXml(), first.getChannelXml().contains("<FavoriteChannels>1|1,3|2</FavoriteChannels>"));
        String firstSession = cookie;
        login("+90 532 123 45 67", KEY);
        String secondSession = cookie;

        FavoritesResponse added = call(firstSession, "AddFavorite", w -> w.writeString("assetID", NS, "5003"),
                new FavoritesResponse());
        assertEquals(List.of("5001", "5003"), favourites(added));
        assertEquals(List.of("5001"), favourites(call(secondSession, "GetFavorite", w -> { }, new FavoritesResponse())));
        assertEquals(CodResult.FAIL_UNKNOWN_VOD, call(firstSession, "AddFavorite",
                w -> w.writeString("assetID", NS, "42"), new FavoritesResponse()).getReturnResult());
        assertEquals(CodResult.FAIL_UNKNOWN_USER, call(null, "GetFavorite", w -> { }, new FavoritesResponse())
                .getReturnResult());
    }

    @Test
    public void guideAndSearchesAreComputedAndFiltered() throws Exception {
        ReplacementServer.startOnce();
        Date now = new Date();
        EpgEntry onAir = call(null, "GetActiveProgramBrief", w -> w.writeLong("channelID", NS, 1),
                new ProgramInfoResponse()).getBriefProgramInfo();
        assertFalse(onAir.getStartTime().after(now) || onAir.getEndTime().before(now));
        List<?> day = call(null, "GetDailyEPGBrief", w -> {
            w.writeLong("channelID", NS, 1);
            w.writeDate("EPGDate", NS, now);
        }, new BriefProgramInfoListResponse()).getBriefProgramInfoList();
        ZonedDateTime midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault());
        assertEquals(midnight.toInstant(), ((EpgEntry) day.get(0)).getStartTime().toInstant());
        assertEquals(midnight.plusDays(1).toInstant(), ((EpgEntry) day.get(day.size() - 1)).getEndTime().toInstant());
        boolean listed = false;
        for (int i = 0; i < day.size(); i++) {
            EpgEntry entry = (EpgEntry) day.get(i);
            listed |= entry.getProgId().equals(onAir.getProgId());
            assertTrue(i == 0 || entry.getStartTime().equals(((EpgEntry) day.get(i - 1)).getEndTime()));
        }
        assertTrue(listed);

        List<?> found = call(null, "SearchProgramBrief", w -> {
            w.writeLong("channelID", NS, 0);
            w.writeString("keyword", NS, "HABER");
            w.writeString("type", NS, "Genre");
        }, new BriefProgramInfoListResponse()).getBriefProgramInfoList();
        assertFalse(found.isEmpty());
        for (Object entry : found) {
            assertEquals("Haber", ((EpgEntry) entry).getGenre());
        }

        BriefVodListResponse vods = call(null, "GetVODAssetsBrief", w -> {
            w.writeString("categoryID", NS, "10");
            w.writeInt("first", NS, 1);
            w.writeInt("max", NS, 2);
            w.writeString("sort", NS, "title");
        }, new BriefVodListResponse());
        List<String> titles = new ArrayList<>();
        for (Object vod : vods.getBriefVodInfoList()) {
            titles.add(((ProgramSummary) vod).getTitle());
        }
        assertEquals(List.of("Gece Operasyonu", "Kayıp Anahtar"), titles);
    }
}
