/*
 * Tests the player screen end to end against the replacement server. Before each test, logIn
 * starts the splash with the subscriber's number and waits for the session. It then drains the
 * welcome screen's intent, so that player() can take the next intent, which is the one a play call
 * started. Tests reach into the player through ShadowVideoView, firing its prepared, completion
 * and error listeners by hand. controller keeps the built player so that a test can pause it.
 */
package com.melveren.tivibucep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.avea.tivibu.R;
import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.tap.GifDecoder;
import com.evridex.webtv.tap.TapView;
import com.melveren.tivibucep.MainLooper;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.view.AdViewWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import stubs.server.BackendOverride;
import stubs.server.BackendService;
import stubs.server.RatingService;
import stubs.server.ReplacementServer;

/** The player against the replacement server, started as the app's screens start it. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

	/**
	 * This is the stream base of the replacement server; the expected paths below are appended to
	 * it.
	 */
	private static final String STREAMS = "http://localhost:8089/stream/";

	/**
	 * The screen that play calls start from, whose started intents player() reads.
	 */
	private Activity screen;

	@Before
	public void logIn() throws Exception {
		// startOnce lets every test call this without starting a second server.
		ReplacementServer.startOnce();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("905321234567");
		screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash logs in on background work, so the looper is driven until the manager reports
		// ready.
		MainLooper.until(20, () -> TivibuManager.getInstance().isReady());
		// This drains every intent the splash started, so the player's intent is the next one
		// left.
		while (shadowOf(screen).getNextStartedActivity() != null) {
			// the welcome screen that the login opened
		}
	}

	/**
	 * Kept so tests can pause the same player that player() built.
	 */
	private ActivityController<MediaPlayerActivity> controller;

	/** The player screen that the last play call started. */
	private MediaPlayerActivity player() {
		// This takes, and so consumes, the intent from screen; the play call must have come from
		// that screen.
		Intent started = shadowOf(screen).getNextStartedActivity();
		controller = Robolectric.buildActivity(MediaPlayerActivity.class, started).setup();
		return controller.get();
	}

	private static ShadowVideoView video(MediaPlayerActivity player) {
		return shadowOf(player.videoView);
	}

	/** The player that the details screen of VOD 5002 (on the home shelf, not a favourite) opens. */
	private MediaPlayerActivity vodPlayer() throws Exception {
		// The details screen looks the VOD up in the session's store, which fills asynchronously
		// after login.
		MainLooper.until(20, () -> TivibuManager.getInstance().getSessionManager().vodStore.findVod("5002") != null);
		screen = Robolectric.buildActivity(VodDetailsActivity.class, new Intent().putExtra("vodId", "5002")).setup().get();
		screen.findViewById(R.id.btnWatch).performClick();
		MediaPlayerActivity player = player();
		// The video path is set asynchronously, so a test may assert on it only after this wait.
		MainLooper.until(20, () -> video(player).getVideoPath() != null);
		return player;
	}

	@Test
	public void channelPlaysItsStreamAndTheStripSwitchesIt() throws Exception {
		List<Channel> channels = TivibuManager.getInstance().getSessionManager().reminders.getChannels();
		screen = Robolectric.buildActivity(ChannelsActivity.class).setup().get();
		// The list view of the channels shows the ad banner.
		screen.findViewById(R.id.btnList).performClick();
		AdViewWrapper banner = (AdViewWrapper) screen.findViewById(R.id.tap_banner);
		assertEquals(View.VISIBLE, banner.findViewById(R.id.gms_ad_view).getVisibility());
		// The selected channel is read before Watch is clicked, because that channel is the one
		// expected to play.
		Channel shown = ((ChannelsActivity) screen).selectedChannel;
		screen.findViewById(R.id.btnWatch).performClick();
		MediaPlayerActivity player = player();
		// For a channel ID of 7, for example, the expected path is STREAMS + channel/7/index.m3u8.
		assertEquals(STREAMS + "channel/" + shown.getChannelId() + "/index.m3u8", video(player).getVideoPath());

		ViewGroup strip = (ViewGroup) player.findViewById(R.id.mScrollLayout);
		// The strip holds one item per channel of the session.
		assertEquals(channels.size(), strip.getChildCount());
		// Takes index 1 when the playing channel is first and index 0 otherwise, so the tap always
		// switches to another channel. This needs at least two channels.
		int other = channels.indexOf(shown) == 0 ? 1 : 0;
		((ViewGroup) strip.getChildAt(other)).getChildAt(0).performClick();
		assertEquals(STREAMS + "channel/" + channels.get(other).getChannelId() + "/index.m3u8", video(player).getVideoPath());
		assertTrue(strip.getChildAt(other).isSelected());

		// A live stream's end closes the player.
		video(player).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void vodReportsItsPositionAndResumesFromTheServersBookmark() throws Exception {
		MediaPlayerActivity player = vodPlayer();
		assertEquals(STREAMS + "vod/5002/index.m3u8", video(player).getVideoPath());

		// Prepared and played to 90.5 s, then the screen is left: the player reports the stop there.
		video(player).getOnPreparedListener().onPrepared(null);
		// The video position is in milliseconds: 90500 ms is the 90.5 s the server should store.
		player.videoView.seekTo(90500);
		// Pausing the player is what makes it report the stop.
		controller.pause();
		// 90.5 is exact as a double, so == can match the bookmark the server returns.
		MainLooper.until(20, () -> bookmark() == 90.5);

		// Opened again, a seekable stream resumes at the bookmark once it has begun.
		MediaPlayerActivity again = vodPlayer();
		// Both fields are set directly, so the video view reports that it can seek in both
		// directions.
		ReflectionHelpers.setField(again.videoView, "mCanSeekForward", true);
		ReflectionHelpers.setField(again.videoView, "mCanSeekBack", true);
		video(again).getOnPreparedListener().onPrepared(null);
		// A current position of 1000 stands for playback that has begun; this is the condition for
		// the resume.
		ReflectionHelpers.setField(video(again), "currentPosition", 1000);
		// This advances the looper clock by 600 ms, so that delayed checks posted to the main
		// looper run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		assertEquals(90500, again.videoView.getCurrentPosition());
	}

	private static double bookmark() {
		try {
			// Any failure to fetch the bookmark becomes an AssertionError that ends the wait as a
			// test failure.
			return TivibuManager.getInstance().getChannelService().getVodBookmark("5002").getPosition();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void vodErrorShowsTheMessageAndCloses() throws Exception {
		MediaPlayerActivity player = vodPlayer();
		// The error listener is called with what = 1 and extra = 0, and no player instance.
		video(player).getOnErrorListener().onError(null, 1, 0);
		assertEquals("Yayın başlatılamadı, lütfen tekrar deneyiniz", ShadowToast.getTextOfLatestToast());
		// A method reference to isFinishing yields a Boolean, so the wait ends once it is true.
		MainLooper.until(20, player::isFinishing);
	}

	/** The backend forgets the session: the next ping fails, the session ends and the player closes. */
	@Test
	public void failedPingEndsTheSessionAndThePlayerIsLeftWithoutRatings() throws Exception {
		TivibuManager.getInstance().playChannel(
				(Channel) TivibuManager.getInstance().getSessionManager().reminders.getChannels().get(0), screen);
		MediaPlayerActivity player = player();
		// The ping scheduler and its pingTask are private, so they are reached through reflection.
		Object pings = ReflectionHelpers.getField(TivibuManager.getInstance().getSessionManager(), "pingScheduler");
		BackendOverride.restore();
		// The rating count is taken now, so the check at the end can show that closing the player
		// posted nothing.
		int posted = RatingService.received().size();
		((TimerTask) ReflectionHelpers.getField(pings, "pingTask")).run();
		MainLooper.until(20, player::isFinishing);
		assertNull(TivibuManager.getInstance().getSessionManager());
		// Pausing after the session has ended is the step at which the player would report, which
		// it must not do here.
		controller.pause();
		assertEquals(posted, RatingService.received().size());
	}

	@Test
	public void tapAdIsRequestedShownTappedAndReported() throws Exception {
		// The count before play is taken, so the new result can be found at that index.
		int reported = BackendService.adResults().size();
		TivibuManager.getInstance().playChannel(
				(Channel) TivibuManager.getInstance().getSessionManager().reminders.getChannels().get(0), screen);
		MediaPlayerActivity player = player();
		// A tap on the ad asks the server for its actions: the advertiser's page and phone.
		Map<String, String> opened = tapTheAd(player);
		assertEquals("http://localhost:8089/web/kampanya", opened.get(Intent.ACTION_VIEW));
		assertEquals("tel:4440000", opened.get(Intent.ACTION_DIAL));

		// Shown to its end: the result goes to the server.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
		MainLooper.until(20, () -> BackendService.adResults().size() > reported);
		assertNotNull(BackendService.adResults().get(reported));
	}

	/** An advertiser's page on https opens at the address the server gives. */
	@Test
	public void tapOnAnAdOpensItsSecurePage() throws Exception {
		BackendOverride.setAdUrl("https://localhost:8089/web/kampanya");
		try {
			// Logs in again after the override, so the new session sees the https address.
			logIn();
			TivibuManager.getInstance().playChannel(
					(Channel) TivibuManager.getInstance().getSessionManager().reminders.getChannels().get(0), screen);
			assertEquals("https://localhost:8089/web/kampanya", tapTheAd(player()).get(Intent.ACTION_VIEW));
		} finally {
			// Restoring in finally keeps the override from reaching the other tests.
			BackendOverride.restore();
		}
	}

	/** Waits for the player's ad, taps it and returns the screens it opened, by action. */
	private static Map<String, String> tapTheAd(MediaPlayerActivity player) throws Exception {
		// The ad is shown in the player's preroll container, and its first child takes the tap.
		TapView ad = (TapView) player.findViewById(R.id.preroll_container);
		MainLooper.until(20, () -> ad.getVisibility() == View.VISIBLE);
		ad.getChildAt(0).performClick();
		// peek waits for a started screen without consuming it, so the loop below still collects
		// every one.
		MainLooper.until(20, () -> shadowOf(player).peekNextStartedActivity() != null);
		Map<String, String> opened = new HashMap<>();
		// Each intent is keyed by its action, so if two share an action only the later one's data
		// is kept.
		for (Intent action; (action = shadowOf(player).getNextStartedActivity()) != null;) {
			opened.put(action.getAction(), action.getDataString());
		}
		return opened;
	}

	/**
	 * A GIF advert whose colour table is cut short, or whose frame has a transparent colour but no
	 * colour table, reads as a decode error.
	 */
	@Test
	public void gifWithoutItsColourTableIsADecodeError() {
		// 1x1, a global table of 2 colours (6 bytes) of which 3 arrive.
		byte[] cutShort = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 1, 2, 3};
		assertEquals(1, new GifDecoder().read(new ByteArrayInputStream(cutShort)));
		// 1x1 with no global table; a transparent colour 0, then a frame with no local table.
		byte[] noTable = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0,
				0x21, (byte) 0xF9, 4, 1, 0, 0, 0, 0,
				0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 1, 0, 0x3B};
		assertEquals(1, new GifDecoder().read(new ByteArrayInputStream(noTable)));
	}
}
