/*
 * Checks that the rating reporter started by the player posts one rating per minute to the
 * replacement server's rating endpoint, and that it stores ratings the server refuses.
 * startPlaying logs in through the splash, fixes the server clock, plays the first channel and
 * takes the SessionManager's private reporter by reflection. playPeriod then stands in for the
 * reporter's timer. The posts arrive asynchronously, so results are awaited by polling
 * RatingService. tearDown resets the refusing flag and pauses the player, because later tests
 * share the server's state.
 */
package com.melveren.tivibucep.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.VideoView;

import com.avea.tivibu.R;
import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.SessionManager;
import com.evridex.webtv.commons.util.ServerClock;
import com.melveren.tivibucep.MainLooper;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.activity.MediaPlayerActivity;
import com.melveren.tivibucep.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.RatingService;
import stubs.server.ReplacementServer;

/**
 * Ratings of a channel that plays in the player, which starts the reporter through
 * SessionManager.startRecording, posted to the replacement server's rating endpoint. The minute
 * ticks are driven here: each one moves the session's clock a minute on and runs the reporter's
 * timer task.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingRecordingTest {

	/**
	 * Set by startPlaying and read by the tests and playPeriod, so startPlaying must run first in
	 * every test.
	 */
	private TivibuManager manager;
	private ActivityController<MediaPlayerActivity> player;
	private SessionManager session;
	/**
	 * The reporter that playPeriod ticks; one test replaces it with its own instance.
	 */
	private RatingManager reporter;
	private Channel channel;

	@After
	public void tearDown() {
		// The refusing flag lives on the shared RatingService, so leaving it on would make every
		// later post fail.
		RatingService.setRefusing(false);
		// Leaving the player stops the recording.
		if (player != null) {
			player.pause();
		}
	}

	/**
	 * Logs in through the splash screen, sets the clock, and plays the first channel: the player
	 * starts recording and its video begins.
	 */
	private void startPlaying(int hour, int minute) throws Exception {
		ReplacementServer.startOnce();
		// The server's list of received ratings is kept between tests, so it is emptied before
		// each count is taken.
		RatingService.received().clear();
		Context app = RuntimeEnvironment.getApplication();
		// The splash screen reads this SIM number to log in.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("905321234567");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainLooper.until(20, () -> TivibuManager.getInstance().isReady());
		manager = TivibuManager.getInstance();
		session = manager.getSessionManager();
		channel = (Channel) session.reminders.getChannels().get(0);
		// The seconds are zeroed so each tick lands on a whole minute; the hour and minute decide
		// whether a period crosses midnight.
		Calendar start = Calendar.getInstance();
		start.set(2026, Calendar.MARCH, 2, hour, minute, 0);
		manager.getFormatter().setServerDate(start.getTime());

		manager.playChannel(channel, splash);
		// The manager may start other screens before the player, so started intents are skipped
		// until the player's shows up.
		Intent play;
		do {
			play = shadowOf(splash).getNextStartedActivity();
		} while (!MediaPlayerActivity.class.getName().equals(play.getComponent().getClassName()));
		player = Robolectric.buildActivity(MediaPlayerActivity.class, play).setup();
		// Robolectric's VideoView never prepares on its own; firing the listener plays the moment
		// the video begins.
		shadowOf((VideoView) player.get().findViewById(R.id.mVideoPlayer)).getOnPreparedListener().onPrepared(null);
		// The reporter is read from SessionManager's private field so the test ticks the very
		// instance the player started.
		Field field = SessionManager.class.getDeclaredField("ratingManager");
		field.setAccessible(true);
		reporter = (RatingManager) field.get(session);
	}

	/** One post period of minute ticks. */
	private void playPeriod() {
		// The count is the configured post period. With a period of 5 starting at 23:57, the ticks
		// fall at 23:58, 23:59, 00:00, 00:01 and 00:02.
		for (int i = 0; i < manager.getConfig().getRatingServerConfig().getBtvRatingPostPeriodInMins(); i++) {
			ServerClock clock = manager.getFormatter();
			clock.setServerDate(new Date(clock.getNow().getTime() + 60000L));
			// Each tick runs a fresh task synchronously on the test thread instead of waiting for
			// a real timer.
			new RatingTimerTask(reporter).run();
		}
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Polls at most 100 times with 100 ms between tries, about ten seconds in all.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		// The condition is checked once more after the loop, so a timeout fails the test instead
		// of passing silently.
		assertTrue(done.getAsBoolean());
	}

	/** The period's minutes run over midnight, where the minute of the day starts again. */
	@Test
	public void signedRatingsOfThePlayingChannelReachTheServer() throws Exception {
		// Starting at 23:57 makes the period's minutes cross midnight.
		startPlaying(23, 57);
		playPeriod();
		int period = manager.getConfig().getRatingServerConfig().getBtvRatingPostPeriodInMins();
		// Every minute of the period yields one rating, so the server must receive exactly period
		// of them.
		waitUntil(() -> RatingService.received().size() == period);
		for (Map<String, String> rating : RatingService.received()) {
			assertEquals("btv", rating.get("ratingType"));
			assertEquals(channel.getChannelId(), rating.get("contentID"));
			assertEquals(StreamUtils.replaceTurkishChars(channel.getName()), rating.get("contentName"));
			assertEquals(session.sessionTag, rating.get("sessionID"));
			// Every rating must carry a signature of 40 uppercase hex digits; the assertion
			// message shows the value received.
			assertTrue(rating.get("auth"), rating.get("auth").matches("[0-9A-F]{40}"));
		}
	}

	/** The player's reporter's field of the given name. */
	private Object reporterField(String name) throws Exception {
		Field field = RatingManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(reporter);
	}

	/** A reporter built as the player's but with no context, so it keeps no store, posts each period. */
	@Test
	public void aReporterWithoutAStorePostsItsRatings() throws Exception {
		startPlaying(20, 0);
		// Same arguments as the player's reporter except null in the context position, so this
		// reporter keeps no store. Reassigning the field makes playPeriod tick the new reporter
		// instead of the player's.
		reporter = new RatingManager((ServerConfig) reporterField("serverConfig"), reporter.platform.getCode(),
				(RatingProvider) reporterField("ratingSource"), manager.getFormatter(), reporter.sessionId,
				reporter.userUuid, null, reporter.securityPrmOne, reporter.securityPrmTwo, (Integer) reporterField("vnoId"));
		reporter.start();
		playPeriod();
		playPeriod();
		int period = manager.getConfig().getRatingServerConfig().getBtvRatingPostPeriodInMins();
		// Two periods with no store must give two full periods of posts.
		waitUntil(() -> RatingService.received().size() == 2 * period);
		reporter.stop();
	}

	/**
	 * True when the store holds the ratings of the refused periods that are not past the retry
	 * count, each counting one failure per period since its own.
	 */
	private static boolean storedAfter(RatingStore store, int periods, int retry, int period) {
		// Rows are numbered from 1 in the order they were stored, period ratings per refused
		// period. So (rowId - 1) / period gives the period a row came from. For example, with
		// period 5 and 3 refused periods, row 7 comes from period 1 and must show 3 - 1 = 2 failed
		// submits.
		List<Rating> rows = store.getTvRatings();
		for (Rating row : rows) {
			if (row.getNumSubmits() != periods - (row.getRowId() - 1) / period) {
				return false;
			}
		}
		// Past the retry count the store holds only retry periods. With retry 3 and period 5, the
		// fourth refusal must leave 15 rows, not 20.
		return rows.size() == period * Math.min(periods, retry);
	}

	/** While the server refuses, ratings stay stored until the retry count; then they are sent. */
	@Test
	public void ratingsTheServerRefusesAreStoredAndSentOnALaterTick() throws Exception {
		// Refusal is switched on before the player starts, so the very first period is refused.
		RatingService.setRefusing(true);
		startPlaying(20, 0);
		// Opened on the application context to read the rows the reporter stores; closed at the
		// end.
		RatingStore store = new RatingStore(RuntimeEnvironment.getApplication());
		int period = manager.getConfig().getRatingServerConfig().getBtvRatingPostPeriodInMins();
		int retry = manager.getConfig().getRatingServerConfig().getRatingRetryCount();
		// Runs one refused period more than the retry count, so the oldest period's ratings pass
		// the limit.
		for (int periods = 1; periods <= retry + 1; periods++) {
			playPeriod();
			// Copied into a final local because the lambda below cannot capture the changing loop
			// variable.
			final int refused = periods;
			waitUntil(() -> storedAfter(store, refused, retry, period));
		}

		RatingService.setRefusing(false);
		playPeriod();
		// Once the server accepts again, one period sends the retry periods still stored plus its
		// own. With retry 3 and period 5 that is 15 + 5 = 20 ratings, and the store must end
		// empty.
		waitUntil(() -> RatingService.received().size() == (retry + 1) * period && !store.hasTvRatings());
		store.close();
	}
}
