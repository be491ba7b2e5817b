package com.melveren.tivibucep.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.avea.tivibu.R;
import com.evridex.iiscache.model.AccountInfo;
import com.evridex.iiscache.model.ClientType;
import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.SessionManager;
import com.evridex.webtv.commons.util.RequestSigner;
import com.evridex.webtv.commons.util.ServerClock;
import com.evridex.webtv.commons.util.SignedToken;
import com.melveren.tivibucep.TivibuManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.RatingService;
import stubs.server.ReplacementServer;

/**
 * Ratings of a channel that plays, recorded as SessionManager.startRecording builds the reporter,
 * posted to the replacement server's rating endpoint. The minute ticks are driven here: each one
 * moves the session's clock a minute on and runs the reporter's timer task.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingRecordingTest {

	private static final String DEVICE = "720@1280";
	private static final String MSISDN = "905321234567";

	private TivibuManager manager;
	private SessionManager session;
	private RatingManager reporter;
	private Channel channel;

	@After
	public void tearDown() {
		RatingService.setRefusing(false);
		if (session != null) {
			session.stopRecording();
		}
	}

	/** Logs in as the splash screen does and starts recording while the first channel plays. */
	private void startPlaying(int hour, int minute) throws Exception {
		ReplacementServer.startOnce();
		RatingService.received().clear();
		manager = TivibuManager.getInstance();
		ClientType type = manager.getServerConfig().getDeviceType();
		String key = manager.getApplication().getString(R.string.settings_api_key);
		String password = manager.getApplication().getString(R.string.settings_api_password);
		manager.setAppConfig(manager.getChannelService().getApiConfiguration(key, password, type, DEVICE,
				RequestSigner.signRequest(password, DEVICE, key, type).signature).getConfigurationResult().getConfiguration());
		int appId = manager.getConfig().getClientId();
		SignedToken token = RequestSigner.signRequestWithNonce(manager.getSessionToken(false), type, MSISDN, appId, DEVICE);
		AccountInfo account = manager.getChannelService().secureLogin(type, MSISDN, appId, DEVICE, token.nonce,
				token.signature, "AVEA").getReturnLoginResult();
		manager.startSession(account.getAccountId(), DEVICE, account);
		session = manager.getTaskRunner();
		channel = (Channel) session.reminders.getChannels().get(0);
		Calendar start = Calendar.getInstance();
		start.set(2026, Calendar.MARCH, 2, hour, minute, 0);
		manager.getFormatter().setServerDate(start.getTime());
		final String viewId = manager.getFormatter().formatInZone(start.getTime(), ServerClock.utcZone, "yyMMddHHmmss");

		// What the player hands over while it plays the channel, as its buildRating makes it.
		session.startRecording(manager.getConfig().getSettings(), Platform.ANDROID.getCode(), new RatingProvider() {
			@Override
			public boolean isAvailable() {
				return true;
			}

			@Override
			public Rating nextRating() {
				ServerClock clock = manager.getFormatter();
				return new BtvRating(viewId, session.summary.userId, session.summary.accountId,
						clock.formatInZone(clock.getNow(), ServerClock.utcZone, "yyyy-MM-dd HH:mm:ss"),
						channel.getName(), Integer.parseInt(channel.getChannelId()), 0);
			}
		});
		Field field = SessionManager.class.getDeclaredField("ratingManager");
		field.setAccessible(true);
		reporter = (RatingManager) field.get(session);
	}

	/** One post period of minute ticks. */
	private void playPeriod() {
		for (int i = 0; i < manager.getConfig().getSettings().getBtvRatingPostPeriodInMins(); i++) {
			ServerClock clock = manager.getFormatter();
			clock.setServerDate(new Date(clock.getNow().getTime() + 60000L));
			new RatingTimerTask(reporter).run();
		}
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The period's minutes run over midnight, where the minute of the day starts again. */
	@Test
	public void signedRatingsOfThePlayingChannelReachTheServer() throws Exception {
		startPlaying(23, 57);
		playPeriod();
		int period = manager.getConfig().getSettings().getBtvRatingPostPeriodInMins();
		waitUntil(() -> RatingService.received().size() == period);
		for (Map<String, String> rating : RatingService.received()) {
			assertEquals("btv", rating.get("ratingType"));
			assertEquals(channel.getChannelId(), rating.get("contentID"));
			assertEquals(StreamUtils.replaceTurkishChars(channel.getName()), rating.get("contentName"));
			assertEquals(session.sessionTag, rating.get("sessionID"));
			assertTrue(rating.get("auth"), rating.get("auth").matches("[0-9A-F]{40}"));
		}
	}

	/**
	 * True when the store holds the ratings of the refused periods that are not past the retry
	 * count, each counting one failure per period since its own.
	 */
	private static boolean storedAfter(RatingStore store, int periods, int retry, int period) {
		List<Rating> rows = store.getTvRatings();
		for (Rating row : rows) {
			if (row.getNumSubmits() != periods - (row.getRowId() - 1) / period) {
				return false;
			}
		}
		return rows.size() == period * Math.min(periods, retry);
	}

	/** While the server refuses, ratings stay stored until the retry count; then they are sent. */
	@Test
	public void ratingsTheServerRefusesAreStoredAndSentOnALaterTick() throws Exception {
		RatingService.setRefusing(true);
		startPlaying(20, 0);
		RatingStore store = new RatingStore(RuntimeEnvironment.getApplication());
		int period = manager.getConfig().getSettings().getBtvRatingPostPeriodInMins();
		int retry = manager.getConfig().getSettings().getRatingRetryCount();
		for (int periods = 1; periods <= retry + 1; periods++) {
			playPeriod();
			final int refused = periods;
			waitUntil(() -> storedAfter(store, refused, retry, period));
		}

		RatingService.setRefusing(false);
		playPeriod();
		waitUntil(() -> RatingService.received().size() == (retry + 1) * period && !store.hasTvRatings());
		store.close();
	}
}
