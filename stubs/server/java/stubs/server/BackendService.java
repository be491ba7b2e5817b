/*
 * Stand-in for the backend's SOAP service (the IAveaClientServices operations that
 * com.evridex.mobile.api.soap.client.ClientServices calls), which can't be had here. It answers
 * all 28 operations at /soap from stubs/server/backend.xml and the clock, keeps favourites,
 * reminders, bookmarks and TAP results per session cookie (set at login), and writes each reply
 * as the element sequence the app's SoapReader reads.
 *
 * Signatures (uppercase hex HMAC-SHA1, as com.evridex.webtv.commons.util.RequestSigner makes them):
 * - GetAPIConfiguration: requestAuth = HMAC(apiPassword, apiKey + clientTypeId + clientID);
 *   ReturnDigest = HMAC(apiPassword, requestAuth).
 * - SecureLogin / SecurePortalLogin: requestAuth = HMAC(key, [msisdn] + clientTypeId +
 *   clientVersion + languageId + resolution + nonce), key = the config's securitySessionKey; the
 *   subscriber is the MSISDN the app sends as clientVersion; ReturnDigest = HMAC(key, nonce +
 *   AccountID).
 * - SecurePing: RequestAuth = HMAC(key, Token + Nonce), Token from the login reply;
 *   ReturnDigest = HMAC(key, Nonce + Base64(Token)), the app's VodSummary request and response keys.
 * HasError is true for a faulty request (SERVER_ERROR, or FAILED_NULL_ARGS for the favourite
 * channels: a parameter missing or wrong; INVALID_CLIENT_TYPE; SECURITY_EXCEPTION: a bad signature
 * or API key); other results (an unknown subscriber, session, channel,
 * programme or VOD) come with HasError false and their own code.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.Collator;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import stubs.server.BackendData.Category;
import stubs.server.BackendData.Channel;
import stubs.server.BackendData.Programme;

public final class BackendService implements HttpHandler {

    static final String DATA_FILE = "stubs/server/backend.xml";
    private static final String COOKIE = "SessionId";
    private static final String OK = "SUCCESS";
    private static final String BAD = "SERVER_ERROR";
    private static final String FORGED = "SECURITY_EXCEPTION";
    private static final String NO_USER = "FAIL_UNKNOWN_USER";
    private static final String NO_EPG = "FAIL_EPG_NOT_FOUND";
    private static final String NO_VOD = "FAIL_UNKNOWN_VOD";
    private static final Set<String> FAULTS = Set.of(BAD, FORGED, "FAILED_NULL_ARGS", "INVALID_CLIENT_TYPE");
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
            .withZone(ZoneOffset.UTC);
    private static final Locale TURKISH = Locale.forLanguageTag("tr");
    /** The CodContentInfo elements, in the order the app reads them, without their leading p. */
    private static final String[] VOD_FIELDS = {"Action", "AvgVote", "Cast", "Composer", "DOP", "Date",
            "DeactiveTime", "Desc", "Director", "Duration", "EpisodeName", "EpisodeNumber", "FacebookContentId",
            "FacebookLikeNumber", "Genre", "Id", "IsInPackage", "Languages", "OrgDesc", "OrgLanguage", "OrgTitle",
            "Parental", "PosterURL", "PreviewUrl", "PrgId", "Price", "Producer", "PrwId", "Rating", "RentDate",
            "RentExpiry", "RentPrice", "RentalTime", "ScreenFormat", "ScreenPlay", "SeriesName", "ShortUrl", "Stats",
            "Status", "StreamUrl", "Subtitles", "Title", "TivibuLinkUrl", "TivibuPosterUrl", "Type", "VideoFormat",
            "Year"};
    private static final Map<String, String> MESSAGES = Map.ofEntries(Map.entry(BAD, "Eksik ya da hatalı parametre"),
            Map.entry(FORGED, "İmza doğrulanamadı"), Map.entry(NO_USER, "Oturum bulunamadı"),
            Map.entry(NO_EPG, "Yayın akışı bulunamadı"), Map.entry(NO_VOD, "İçerik bulunamadı"),
            Map.entry("INVALID_CREDENTIALS", "Abone bulunamadı"), Map.entry("INVALID_CLIENT_TYPE", "Geçersiz istemci tipi"),
            Map.entry("FAIL_SESSION_ENDED", "Oturum sona erdi"), Map.entry("FAIL_NO_BOOKMARK_RETURNED", "Kayıtlı konum yok"),
            Map.entry("FAIL_REQUEST_NOT_FOUND", "Kayıt bulunamadı"), Map.entry("FAILED_NULL_ARGS", "Eksik parametre"),
            Map.entry("FAILED_NO_SUCH_USER_EXISTS", "Oturum bulunamadı"),
            Map.entry("FAILED_NO_SUCH_CHANNEL_EXISTS", "Kanal bulunamadı"), Map.entry("FAIL_TAP_DISABLED", "Reklam hizmeti kapalı"));

    record Reminder(int alarm, long channelId, String channelName, String programId, Instant time, String title) {
    }

    /** One login's state, found by its cookie. */
    static final class Session {
        final String id = UUID.randomUUID().toString();
        final String token = UUID.randomUUID().toString().replace("-", "");
        final Map<String, String> user;
        final Set<Long> channels = new LinkedHashSet<>();
        final Set<String> favourites = new LinkedHashSet<>();
        final List<Reminder> reminders = new ArrayList<>();
        final Map<String, Object[]> bookmarks = new HashMap<>();
        int mediaRequests;

        Session(Map<String, String> user) {
            this.user = user;
            channels.addAll(BackendData.ids(user.get("favouriteChannels")));
            favourites.addAll(BackendData.split(user.get("favourites")));
        }
    }

    /** The TAP media results the sessions reported ("ad status start-end"), oldest first. */
    private static final List<String> AD_RESULTS = new CopyOnWriteArrayList<>();

    private final BackendData data;
    private final String key;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> ended = new HashSet<>();
    private int adTurn;

    BackendService(BackendData data) {
        this.data = data;
        this.key = data.config.get("securitySessionKey");
    }

    public static List<String> adResults() {
        return AD_RESULTS;
    }

    /** Reads the data file and serves the SOAP service at /soap and the files beside it. */
    public static void register(HttpServer http) throws IOException {
        try {
            BackendData data = new BackendData(Paths.get(DATA_FILE));
            http.createContext("/soap", new BackendService(data));
            BackendFiles.register(http, data);
        } catch (Exception e) {
            throw new IOException("Can't read " + DATA_FILE, e);
        }
    }

    /** One request: the operation element, the caller's session and host, the reply being written. */
    private final class Call {
        final Element request;
        final Session session;
        final String cookie;
        final String host;
        final StringBuilder out = new StringBuilder();
        Session started;

        Call(Element request, String cookie, String host) {
            this.request = request;
            this.cookie = cookie;
            this.session = cookie == null ? null : sessions.get(cookie);
            this.host = host;
        }

        String text(String name) {
            return BackendService.text(request, name);
        }

        /** Writes an element with the value's text (a date in UTC), or a nil one for null. */
        Call v(String name, Object value) {
            if (value == null) {
                out.append('<').append(name).append(" i:nil=\"true\"/>");
            } else {
                String text = value instanceof TemporalAccessor ? UTC.format((TemporalAccessor) value) : value.toString();
                out.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
            }
            return this;
        }

        Call open(String name) {
            out.append('<').append(name).append('>');
            return this;
        }

        Call close(String name) {
            out.append("</").append(name).append('>');
            return this;
        }

        /** The ErrorMessage and HasError elements every result starts with. */
        Call base(String code) {
            return v("ErrorMessage", OK.equals(code) ? null : MESSAGES.getOrDefault(code, code))
                    .v("HasError", FAULTS.contains(code));
        }

        String url(String path) {
            return "http://" + host + path;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            Element request = operation(exchange);
            String op = action == null ? request.getLocalName() : action.replace("\"", "").replaceAll(".*/", "");
            if (!op.equals(request.getLocalName())) {
                throw new IllegalArgumentException("SOAPAction " + action + " names another operation");
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            Call call;
            synchronized (this) {
                call = new Call(request, cookie(exchange), host == null ? "localhost:" + ReplacementServer.PORT : host);
                answer(op, call);
            }
            if (call.started != null) {
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + call.started.id + "; Path=/");
            }
            reply(exchange, 200, "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + call.out
                    + "</" + op + "Result></" + op + "Response>");
        } catch (Exception e) {
            reply(exchange, 500, "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></s:Fault>");
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><s:Body>" + body + "</s:Body></s:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }

    /** The first element in the request's Body. */
    private static Element operation(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
        Element body = child(envelope, "Body");
        Element operation = body == null ? null : first(body);
        if (operation == null) {
            throw new IllegalArgumentException("No operation in the SOAP body");
        }
        return operation;
    }

    private static String cookie(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                String[] parts = pair.trim().split("=", 2);
                if (parts.length == 2 && parts[0].equals(COOKIE)) {
                    return parts[1];
                }
            }
        }
        return null;
    }

    private void answer(String op, Call c) {
        switch (op) {
            case "GetAPIConfiguration" -> configuration(c);
            case "SecureLogin", "SecurePortalLogin" -> login(c, op.equals("SecurePortalLogin"));
            case "SecurePing" -> ping(c);
            case "LogOut" -> {
                String code = c.session == null ? NO_USER : OK;
                if (c.session != null) {
                    end(c.session);
                }
                c.base(code).v("ReturnResult", code);
            }
            case "ForceLogout" -> forceLogout(c);
            case "GetDefaultMobileChannels" -> {
                c.base(OK).open("ChannelIds");
                for (long id : data.defaultChannels) {
                    c.v("long", id);
                }
                c.close("ChannelIds").v("ReturnResult", OK);
            }
            case "AddFavouriteChannels", "RemoveFavouriteChannels" -> favouriteChannel(c, op.startsWith("Add"));
            case "GetActiveProgramBrief" -> activeProgramme(c);
            case "GetDailyEPGBrief" -> dailyGuide(c);
            case "SearchProgramBrief" -> searchProgrammes(c);
            case "GetProgramInformation" -> programmeDetails(c);
            case "AddEpgReminder", "RemoveEpgReminder", "GetEpgReminders" -> reminder(c, op);
            case "GetVODCategories" -> {
                c.base(OK).v("ReturnResult", OK);
                categories(c, "cCategories", data.categories);
            }
            case "GetVODAssetsBrief" -> vodsOfCategory(c);
            case "SearchVODAllBrief" -> searchVods(c);
            case "GetVODAsset" -> {
                Map<String, String> vod = c.text("pId") == null ? null : data.vods.get(c.text("pId"));
                String code = c.text("pId") == null ? BAD : vod == null ? NO_VOD : OK;
                c.base(code).v("ReturnResult", code);
                vods(c, "cVODs", vod == null ? List.of() : List.of(vod));
            }
            case "AddFavorite", "RemoveFavorite", "GetFavorite" -> favourite(c, op);
            case "SetVODBookmark", "GetVODBookmark" -> bookmark(c, op.startsWith("Set"));
            case "TAPRequestMedia" -> adMedia(c);
            case "TAPRequestAction" -> adAction(c);
            case "TAPSendMediaResult" -> adResult(c);
            default -> throw new IllegalArgumentException("Unknown operation " + op);
        }
    }

    private void configuration(Call c) {
        String apiKey = c.text("apiKey");
        String password = c.text("apiPassword");
        String clientId = c.text("clientID");
        String auth = c.text("requestAuth");
        Integer type = clientTypeId(c);
        String code = apiKey == null || password == null || clientId == null || auth == null || type == null ? BAD
                : apiKey.equals(data.access.get("apiKey")) && password.equals(data.access.get("apiPassword"))
                && auth.equals(hmac(password, apiKey + type + clientId)) ? OK : FORGED;
        c.open("ConfigurationResult").base(code);
        if (OK.equals(code)) {
            c.open("Configuration").open("LanguageInfoList");
            for (Map<String, String> language : data.languages) {
                boolean isDefault = Boolean.parseBoolean(language.get("default"));
                c.open("languageInfo").v("clientDefaultField", isDefault ? 1 : 0).v("clientDefaultFieldSpecified", true)
                        .v("languageIdField", language.get("id")).v("languageIdFieldSpecified", true)
                        .v("languageLocaleField", language.get("locale")).v("languageNameField", language.get("name"))
                        .close("languageInfo");
            }
            Map<String, String> r = data.rating;
            c.close("LanguageInfoList").open("RatingServerConfig").v("btvRatingPostPeriodInMinsField", r.get("btv"))
                    .v("codRatingPostPeriodInMinsField", r.get("cod")).v("perfRatingLogPeriodInMinsField", r.get("perfLog"))
                    .v("perfRatingPostPeriodInMinsField", r.get("perfPost")).v("randomDiffInSecsField", r.get("randomSecs"))
                    .v("ratingRetryCountField", r.get("retry")).v("ratingServerURLField", r.get("url"))
                    .v("useOldRatingServerField", r.get("useOld")).v("useRatingServerField", r.get("use"))
                    .close("RatingServerConfig").open("SimpleConfigurationList");
            Map<String, String> values = new LinkedHashMap<>();
            values.put("serverTime", UTC.format(Instant.now()));
            values.putAll(data.config);
            values.forEach((name, value) -> c.open("ConfigObject").v("key", name).v("value", value).close("ConfigObject"));
            c.close("SimpleConfigurationList").close("Configuration");
        } else {
            c.v("Configuration", null);
        }
        c.v("ReturnResult", code).close("ConfigurationResult")
                .v("ReturnDigest", OK.equals(code) ? hmac(password, auth) : null);
    }

    private void login(Call c, boolean portal) {
        String msisdn = c.text("clientVersion");
        List<String> signed = new ArrayList<>();
        if (portal) {
            signed.add(c.text("msisdn"));
        }
        Integer type = clientTypeId(c);
        signed.add(String.valueOf(type));
        for (String name : List.of("clientVersion", "languageId", "resolution")) {
            signed.add(c.text(name));
        }
        String nonce = c.text("nonce");
        String auth = c.text("requestAuth");
        Map<String, String> user = data.user(msisdn);
        String code = signed.contains(null) || nonce == null || auth == null ? BAD
                : type == null ? "INVALID_CLIENT_TYPE"
                : !auth.equals(hmac(key, String.join("", signed) + nonce)) ? FORGED
                : user == null ? "INVALID_CREDENTIALS" : OK;
        Session session = null;
        if (OK.equals(code)) {
            if (c.session != null) {
                end(c.session);
            }
            session = new Session(user);
            sessions.put(session.id, session);
            c.started = session;
        }
        boolean signedReply = !BAD.equals(code) && !FORGED.equals(code) && type != null;
        c.v("ReturnDigest", signedReply ? hmac(key, nonce + (session == null ? "" : user.get("accountId"))) : null)
                .open("ReturnLoginResult").base(code);
        if (session == null) {
            c.v("AccountID", null).v("AccountServiceID", null).v("CODHomeCategoryID", null).v("CampaignText", null)
                    .v("ChannelXML", null).v("DeactivationTime", null).v("Location", null).v("PrimaryPOP", null)
                    .v("PromotionCode", null).v("Result", code).v("SecondaryPOP", null).v("ServerTime", Instant.now())
                    .v("Status", 0).v("TAPEnabled", false).v("ThematicChannels", "").v("Token", null)
                    .v("UseToken", false).v("UserID", null).v("VnoID", 0);
        } else {
            c.v("AccountID", user.get("accountId")).v("AccountServiceID", user.get("accountServiceId"))
                    .v("CODHomeCategoryID", user.get("homeCategory")).v("CampaignText", user.get("campaign"))
                    .v("ChannelXML", channelXml(c, session)).v("DeactivationTime", null);
            location(c, session).v("PrimaryPOP", c.host).v("PromotionCode", null).v("Result", code)
                    .v("SecondaryPOP", c.host).v("ServerTime", Instant.now()).v("Status", 1)
                    .v("TAPEnabled", user.get("tap")).open("ThematicChannels");
            for (Channel channel : data.channels.values()) {
                if (!"None".equals(channel.adMode())) {
                    c.open("ThematicChannel").v("AdMode", channel.adMode()).v("ChannelID", channel.id())
                            .close("ThematicChannel");
                }
            }
            c.close("ThematicChannels").v("Token", session.token).v("UseToken", false)
                    .v("UserID", user.get("userId")).v("VnoID", user.get("vnoId"));
        }
        c.close("ReturnLoginResult");
    }

    /** The channel list the app parses at login, with this session's favourite channels. */
    private String channelXml(Call c, Session session) {
        StringBuilder xml = new StringBuilder("<ChannelList>");
        int position = 0;
        for (Channel channel : data.channels.values()) {
            String stream = "/stream/channel/" + channel.id() + "/";
            xml.append("<Channel ChannelID=\"").append(channel.id()).append("\" Name=\"").append(escape(channel.name()))
                    .append("\" ServiceType=\"").append(channel.type()).append("\" ImageURL=\"").append(channel.logo())
                    .append("\" Status=\"1\" DisplayId=\"").append(++position).append("\" URL=\"")
                    .append(c.url(stream + "index.m3u8")).append("\" PreviewURL=\"").append(c.url(stream + "preview.m3u8"))
                    .append("\" PLTV=\"false\"/>");
        }
        List<String> favourites = new ArrayList<>();
        for (long id : session.channels) {
            favourites.add(id + "|" + (favourites.size() + 1));
        }
        return xml.append("<FavoriteChannels>").append(String.join(",", favourites))
                .append("</FavoriteChannels></ChannelList>").toString();
    }

    private Call location(Call c, Session session) {
        if (session == null) {
            return c.v("Location", null);
        }
        return c.open("Location").v("ID", session.user.get("locationId")).v("Name", session.user.get("locationName"))
                .close("Location");
    }

    private void ping(Call c) {
        String nonce = c.text("Nonce");
        String auth = c.text("RequestAuth");
        Session session = c.session;
        String code = nonce == null || auth == null ? BAD
                : session == null ? (ended.contains(c.cookie) ? "FAIL_SESSION_ENDED" : NO_USER)
                : auth.equals(hmac(key, session.token + nonce)) ? OK : FORGED;
        String responseKey = session == null ? null
                : Base64.getEncoder().encodeToString(session.token.getBytes(StandardCharsets.UTF_8));
        c.open("PingResult").base(code);
        location(c, session).v("ReturnResult", code).v("ServerTime", Instant.now()).close("PingResult")
                .v("ReturnDigest", session == null || nonce == null ? null : hmac(key, nonce + responseKey));
    }

    private void forceLogout(Call c) {
        String named = c.text("clientVersion");
        Map<String, String> user = c.session != null ? c.session.user : data.user(named);
        for (Map<String, String> known : data.users.values()) {
            user = user == null && known.get("accountId").equals(named) ? known : user;
        }
        String code = clientTypeId(c) == null ? BAD : user == null ? NO_USER : OK;
        if (OK.equals(code)) {
            for (Session session : new ArrayList<>(sessions.values())) {
                if (session.user == user) {
                    end(session);
                }
            }
        }
        c.base(code).v("ReturnResult", code);
    }

    private void end(Session session) {
        sessions.remove(session.id);
        ended.add(session.id);
    }

    private void favouriteChannel(Call c, boolean add) {
        Long id = number(c.text("channelID"));
        String code = id == null ? "FAILED_NULL_ARGS" : c.session == null ? "FAILED_NO_SUCH_USER_EXISTS"
                : !data.channels.containsKey(id) ? "FAILED_NO_SUCH_CHANNEL_EXISTS" : OK;
        if (OK.equals(code)) {
            if (add) {
                c.session.channels.add(id);
            } else {
                c.session.channels.remove(id);
            }
        }
        c.base(code).v("Result", code);
    }

    private void activeProgramme(Call c) {
        Channel channel = channel(c);
        Programme now = null;
        if (channel != null) {
            for (Programme programme : data.day(channel, LocalDate.now(data.zone))) {
                now = programme.end().isAfter(ZonedDateTime.now(data.zone)) && now == null ? programme : now;
            }
        }
        String code = c.text("channelID") == null ? BAD : now == null ? NO_EPG : OK;
        c.base(code);
        if (now == null) {
            c.v("BriefProgramInfo", null);
        } else {
            epg(c.open("BriefProgramInfo"), now).close("BriefProgramInfo");
        }
        c.v("ReturnResult", code);
    }

    private void dailyGuide(Call c) {
        Channel channel = channel(c);
        Instant date = date(c.text("EPGDate"));
        List<Programme> day = channel == null || date == null ? List.of()
                : data.day(channel, date.atZone(data.zone).toLocalDate());
        programmes(c, c.text("channelID") == null || date == null ? BAD : day.isEmpty() ? NO_EPG : OK, day);
    }

    private void searchProgrammes(Call c) {
        String keyword = c.text("keyword");
        String type = c.text("type");
        Long id = number(c.text("channelID"));
        Collection<Channel> channels = id == null || id <= 0 ? data.channels.values()
                : data.channels.containsKey(id) ? List.of(data.channels.get(id)) : List.of();
        List<String> fields = "Title".equals(type) ? List.of("title") : "Genre".equals(type) ? List.of("genre")
                : "PersonName".equals(type) ? List.of("cast", "director", "presenter", "author", "producer") : null;
        List<Programme> found = new ArrayList<>();
        for (Channel channel : keyword == null || fields == null ? List.<Channel>of() : channels) {
            for (Programme programme : data.guide(channel)) {
                if (programme.end().isAfter(ZonedDateTime.now(data.zone)) && matches(programme.info(), fields, keyword)) {
                    found.add(programme);
                }
            }
        }
        found.sort(Comparator.comparing(Programme::start));
        programmes(c, keyword == null || fields == null ? BAD : channels.isEmpty() ? NO_EPG : OK, found);
    }

    private void programmes(Call c, String code, List<Programme> programmes) {
        c.base(code).open("BriefProgramInfoList");
        for (Programme programme : programmes) {
            epg(c.open("BriefProgramInformation"), programme).close("BriefProgramInformation");
        }
        c.close("BriefProgramInfoList").v("ReturnResult", code);
    }

    private static Call epg(Call c, Programme p) {
        return c.v("ChannelName", p.channel().name()).v("EndTime", p.end()).v("Genre", p.info().get("genre"))
                .v("ProgID", p.id()).v("ProgName", p.info().get("title")).v("StartTime", p.start());
    }

    private void programmeDetails(Call c) {
        Long id = number(c.text("programID"));
        Programme p = id == null ? null : data.programme(id);
        String code = id == null ? BAD : p == null ? NO_EPG : OK;
        c.base(code);
        if (p == null) {
            c.v("ProgramInfo", null);
        } else {
            Map<String, String> info = p.info();
            String description = info.getOrDefault("description", "");
            c.open("ProgramInfo").v("authorField", info.getOrDefault("author", "")).v("averageVoteValueField", 0f)
                    .v("castField", info.getOrDefault("cast", "")).v("costField", 0).v("descriptionField", description)
                    .v("directorField", info.getOrDefault("director", ""))
                    .v("durationField", java.time.Duration.between(p.start(), p.end()).toMinutes())
                    .v("durationFieldSpecified", true).v("dvbsiGenreField", info.get("genre")).v("endtimeField", p.end())
                    .v("endtimeFieldSpecified", true).v("epgIdField", p.channel().id()).v("epgProgramIdField", p.id())
                    .v("genreField", info.get("genre")).v("imageUrlField", c.url("/getImage.aspx?ChannelID=" + p.channel().id()))
                    .v("languageField", "Türkçe").v("languageIdField", 1).v("languageIdFieldSpecified", true)
                    .v("longDescriptionField", (info.get("title") + ". " + description).trim())
                    .v("originalTitleField", info.get("title")).v("pgMinAgeField", 0).v("pgMinAgeFieldSpecified", false)
                    .v("pgSmartSignsField", "").v("presenterField", info.getOrDefault("presenter", ""))
                    .v("producerField", info.getOrDefault("producer", "")).v("productionDateField", info.getOrDefault("year", ""))
                    .v("productionPlaceField", "").v("programIdField", p.id()).v("programMetaDataField", "")
                    .v("seriesEpisodeField", "").v("seriesSeasonField", "").v("starttimeField", p.start())
                    .v("starttimeFieldSpecified", true).v("subtitleField", "").v("titleField", info.get("title"))
                    .v("votersNumberField", 0).close("ProgramInfo");
        }
        c.v("ReturnResult", code);
    }

    private void reminder(Call c, String op) {
        Element sent = child(c.request, "clientReminder");
        Long channelId = sent == null ? null : number(text(sent, "ChannelID"));
        String programId = sent == null ? null : text(sent, "ProgramID");
        Instant time = sent == null ? null : date(text(sent, "ProgramTime"));
        Long alarm = sent == null ? null : number(text(sent, "AlarmTime"));
        boolean list = op.equals("GetEpgReminders");
        String code = !list && (channelId == null || programId == null || time == null || alarm == null) ? BAD
                : c.session == null ? NO_USER : OK;
        if (OK.equals(code) && !list) {
            Reminder found = null;
            for (Reminder reminder : c.session.reminders) {
                found = reminder.channelId() == channelId && reminder.programId().equals(programId) ? reminder : found;
            }
            Long id = number(programId);
            Programme programme = id == null ? null : data.programme(id);
            if (op.equals("AddEpgReminder") && programme != null && programme.channel().id() == channelId) {
                c.session.reminders.remove(found);
                c.session.reminders.add(new Reminder(alarm.intValue(), channelId, text(sent, "ChannelName"), programId,
                        time, text(sent, "ProgramTitle")));
            } else if (op.equals("RemoveEpgReminder") && found != null) {
                c.session.reminders.remove(found);
            } else {
                code = NO_EPG;
            }
        }
        c.base(code).open("ReminderList");
        for (Reminder r : c.session == null ? List.<Reminder>of() : c.session.reminders) {
            c.open("Reminder").v("AlarmTime", r.alarm()).v("ChannelID", r.channelId()).v("ChannelName", r.channelName())
                    .v("ProgramID", r.programId()).v("ProgramTime", r.time()).v("ProgramTitle", r.title()).close("Reminder");
        }
        c.close("ReminderList").v("ReturnResult", code);
    }

    private void categories(Call c, String list, List<Category> categories) {
        c.open(list);
        for (Category category : categories) {
            c.open("Categories");
            categories(c, "cData", category.children());
            Map<String, String> info = category.info();
            c.v("cId", info.get("id")).v("cName", info.get("name")).v("cType", info.get("type")).v("cUrl", "")
                    .v("pType", info.get("programType")).close("Categories");
        }
        c.close(list);
    }

    private void vodsOfCategory(Call c) {
        String id = c.text("categoryID");
        String sort = c.text("sort");
        Category category = id == null ? null : data.category(id);
        String field = sort == null ? null : Map.of("title", "Title", "director", "Director", "cast", "Cast", "year",
                "Year", "rating", "Rating", "genre", "Genre", "categoryOrder", "").get(sort);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> vod : category == null ? List.<Map<String, String>>of() : data.vods.values()) {
            if (BackendData.contains(category, vod.get("category"))) {
                found.add(vod);
            }
        }
        if (field != null && !field.isEmpty()) {
            found.sort(Comparator.comparing(vod -> vod.getOrDefault(field, ""), Collator.getInstance(TURKISH)));
        }
        briefVods(c, id == null || (sort != null && field == null) ? BAD : category == null ? "FAIL_REQUEST_NOT_FOUND" : OK,
                found);
    }

    private void searchVods(Call c) {
        String attribute = c.text("searchField");
        String value = c.text("searchValue");
        String field = attribute == null ? null : Map.of("title", "Title", "originaltitle", "OrgTitle", "genre", "Genre",
                "director", "Director", "cast", "Cast", "category", "category").get(attribute);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> vod : field == null || value == null ? List.<Map<String, String>>of() : data.vods.values()) {
            Map<String, String> searched = new HashMap<>(vod);
            List<String> names = new ArrayList<>();
            for (Category top : data.categories) {
                categoryNames(top, vod.get("category"), names);
            }
            searched.put("category", String.join(" / ", names));
            if (matches(searched, List.of(field), value)) {
                found.add(vod);
            }
        }
        briefVods(c, field == null || value == null ? BAD : OK, found);
    }

    /** Adds the names of the categories on the way down to the one with this id. */
    private static boolean categoryNames(Category category, String id, List<String> names) {
        if (!BackendData.contains(category, id)) {
            return false;
        }
        names.add(category.info().get("name"));
        for (Category child : category.children()) {
            categoryNames(child, id, names);
        }
        return true;
    }

    /** The page of VODs that first and max ask for, as BriefVodInformation elements. */
    private void briefVods(Call c, String code, List<Map<String, String>> vods) {
        Long first = number(c.text("first"));
        Long max = number(c.text("max"));
        int from = (int) Math.min(vods.size(), Math.max(0, first == null ? 0 : first));
        int to = max == null || max <= 0 ? vods.size() : (int) Math.min(vods.size(), from + max);
        c.base(code).v("ReturnResult", code).open("briefVodInfoList");
        for (Map<String, String> vod : vods.subList(from, to)) {
            c.open("BriefVodInformation").v("pId", vod.get("Id")).v("pPosterUrl", vod.get("PosterURL"))
                    .v("pProgramId", vod.get("PrgId")).v("pTitle", vod.get("Title")).close("BriefVodInformation");
        }
        c.close("briefVodInfoList");
    }

    /** Full VOD records, computing what the data file doesn't hold. */
    private void vods(Call c, String list, Collection<Map<String, String>> vods) {
        c.open(list);
        for (Map<String, String> vod : vods) {
            Category category = data.category(vod.get("category"));
            Map<String, String> values = new HashMap<>(vod);
            values.put("AvgVote", vod.get("Rating"));
            values.put("FacebookLikeNumber", "0");
            values.put("IsInPackage", String.valueOf("0".equals(vod.get("Price"))));
            values.putIfAbsent("Action", "0".equals(vod.get("Price")) ? "watch" : "buy");
            values.put("Status", "Active");
            values.put("StreamUrl", c.url("/stream/vod/" + vod.get("Id") + "/index.m3u8"));
            values.put("PreviewUrl", c.url("/stream/vod/" + vod.get("Id") + "/preview.m3u8"));
            values.put("TivibuPosterUrl", c.url("/3gppvod/" + vod.get("PrgId") + "/" + vod.get("PosterURL")));
            values.put("Type", category == null ? "" : category.info().get("programType"));
            c.open("VideoOnDemand");
            for (String field : VOD_FIELDS) {
                c.v("p" + field, values.getOrDefault(field, ""));
            }
            c.close("VideoOnDemand");
        }
        c.close(list);
    }

    private void favourite(Call c, String op) {
        String id = c.text("assetID");
        boolean list = op.equals("GetFavorite");
        String code = !list && id == null ? BAD : c.session == null ? NO_USER
                : !list && !data.vods.containsKey(id) ? NO_VOD : OK;
        if (OK.equals(code) && op.equals("AddFavorite")) {
            c.session.favourites.add(id);
        } else if (OK.equals(code) && op.equals("RemoveFavorite") && !c.session.favourites.remove(id)) {
            code = "FAIL_REQUEST_NOT_FOUND";
        }
        List<Map<String, String>> favourites = new ArrayList<>();
        for (String favourite : c.session == null ? Set.<String>of() : c.session.favourites) {
            favourites.add(data.vods.get(favourite));
        }
        c.base(code).v("ReturnResult", code);
        vods(c, "cFavorites", favourites);
    }

    private void bookmark(Call c, boolean set) {
        String id = c.text("assetID");
        String state = c.text("state");
        Double position = null;
        try {
            position = set ? Double.valueOf(c.text("pos")) : null;
        } catch (RuntimeException e) {
            // a missing or unreadable position is a faulty request
        }
        boolean known = set && List.of("NotExists", "Error", "Playing", "Paused", "EndofStream", "Stopped").contains(state);
        String code = id == null || set && (position == null || !known) ? BAD : c.session == null ? NO_USER
                : !data.vods.containsKey(id) ? NO_VOD : OK;
        Object[] mark = OK.equals(code) ? c.session.bookmarks.get(id) : null;
        if (OK.equals(code) && set) {
            mark = new Object[] {position, state};
            c.session.bookmarks.put(id, mark);
        } else if (OK.equals(code) && mark == null) {
            code = "FAIL_NO_BOOKMARK_RETURNED";
        }
        c.base(code).v("Position", mark == null ? 0.0 : mark[0]).v("ReturnResult", code)
                .v("State", mark == null ? "NotExists" : mark[1]);
    }

    private void adMedia(Call c) {
        Element sent = child(c.request, "MediaRequest");
        String code = sent == null ? BAD : c.session == null ? NO_USER
                : Boolean.parseBoolean(c.session.user.get("tap")) ? OK : "FAIL_TAP_DISABLED";
        c.base(code);
        if (!OK.equals(code)) {
            c.v("Response", null).v("ReturnResult", code);
            return;
        }
        List<Map<String, String>> ads = new ArrayList<>(data.ads.values());
        Map<String, String> ad = ads.get(adTurn++ % ads.size());
        for (String field : List.of("InventoryItemId", "InventoryName", "Keyword", "Content")) {
            ad = data.ads.getOrDefault(text(sent, field), ad);
        }
        String dialog = text(sent, "DialogId");
        String file = "/tap/" + ad.get("file");
        c.session.mediaRequests++;
        c.open("Response").v("ActionDefined", String.valueOf(ad.containsKey("url") || ad.containsKey("phone")))
                .v("AdvertisementId", ad.get("id")).v("BillingType", text(sent, "BillingType"))
                .v("BlindId", text(sent, "BlindId")).v("DialogId", dialog == null ? UUID.randomUUID().toString() : dialog)
                .v("InventoryItemId", text(sent, "InventoryItemId")).v("IsDefaultMediaPlayed", "false")
                .v("IsSkipable", ad.get("skipable")).v("IsUnregisteredUser", "false").v("MaxDuration", ad.get("length"))
                .open("MediaList").open("TAPMediaInfo").v("BackgroundColor", "#000000").v("FontColor", "#FFFFFF")
                .v("FontName", "sans-serif").v("MediaId", ad.get("id")).v("MediaLength", ad.get("length"))
                .v("MediaPath", c.url(file)).v("PublishedPath", file).v("RealMediaPath", "{server}" + ad.get("file"))
                .close("TAPMediaInfo").close("MediaList").v("NTrip", c.session.mediaRequests).v("ResultCode", 0)
                .v("ResultMessage", "OK").v("RewardAmount", "0").v("SkipBeginTime", ad.get("skipAfter"))
                .close("Response").v("ReturnResult", code);
    }

    private void adAction(Call c) {
        Element sent = child(c.request, "ActionRequest");
        String mediaId = sent == null ? null : text(sent, "MediaId");
        String code = mediaId == null ? BAD : c.session == null ? NO_USER : OK;
        Map<String, String> ad = mediaId == null ? null : data.ads.get(mediaId);
        c.base(code);
        if (!OK.equals(code)) {
            c.v("Action", null).v("ReturnResult", code);
            return;
        }
        c.open("Action").open("ActionList");
        if (ad != null && ad.containsKey("url")) {
            c.open("TAPAction").v("ActionDetail", ad.get("url")).v("ActionID", 4).close("TAPAction");
        }
        if (ad != null && ad.containsKey("phone")) {
            c.open("TAPAction").v("ActionDetail", ad.get("phone")).v("ActionID", 7).close("TAPAction");
        }
        c.close("ActionList").v("ActionResult", ad == null ? "NO_ACTION" : OK).v("ErrorCode", ad == null ? 404 : 0)
                .v("ErrorText", ad == null ? "Reklam bulunamadı: " + mediaId : null).close("Action")
                .v("ReturnResult", code);
    }

    private void adResult(Call c) {
        Element sent = child(c.request, "MediaResponse");
        String ad = sent == null ? null : text(sent, "AdvertisementId");
        String status = c.text("MediaResult");
        boolean known = List.of("Success", "Fail", "Unknown", "Skipped").contains(status);
        String code = ad == null || !known ? BAD : c.session == null ? NO_USER : OK;
        if (OK.equals(code)) {
            AD_RESULTS.add(ad + " " + status + " " + c.text("startPos") + "-" + c.text("endPos"));
        }
        c.base(code).v("ReturnResult", code).v("Status", OK.equals(code) ? status : "Unknown");
    }

    /** The channel that the request's channelID names, or null. */
    private Channel channel(Call c) {
        Long id = number(c.text("channelID"));
        return id == null ? null : data.channels.get(id);
    }

    private static Integer clientTypeId(Call c) {
        Element type = child(c.request, "clientType");
        Long id = type == null ? null : number(text(type, "ClientTypeId"));
        return id == null ? null : id.intValue();
    }

    /** Whether one of the fields holds the keyword, in Turkish case. */
    private static boolean matches(Map<String, String> info, List<String> fields, String keyword) {
        for (String field : fields) {
            if (info.getOrDefault(field, "").toLowerCase(TURKISH).contains(keyword.toLowerCase(TURKISH))) {
                return true;
            }
        }
        return false;
    }

    private static Element first(Element parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static Element child(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && localName.equals(node.getLocalName())) {
                return (Element) node;
            }
        }
        return null;
    }

    /** A parameter's text; null when it is missing, empty or the text "null" the app sends for null. */
    static String text(Element parent, String localName) {
        Element element = child(parent, localName);
        String text = element == null ? "" : element.getTextContent().trim();
        return text.isEmpty() || text.equals("null") ? null : text;
    }

    private static Long number(String text) {
        try {
            return text == null ? null : Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A request date: ISO with Z or an offset, or without a zone (UTC). */
    private static Instant date(String text) {
        if (text == null) {
            return null;
        }
        try {
            return OffsetDateTime.parse(text).toInstant();
        } catch (RuntimeException e) {
            try {
                return LocalDateTime.parse(text).toInstant(ZoneOffset.UTC);
            } catch (RuntimeException notLocal) {
                return null;
            }
        }
    }

    static String hmac(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
