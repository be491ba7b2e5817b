/*
 * Holds the process-wide session. A single instance, built by createInstance from the Application,
 * extends BaseSession with screen metrics, playback launching, foreground-screen tracking,
 * connectivity and SIM lookups, and toast display. Screens reach it through getInstance(), which
 * returns null until createInstance has run. Playback goes through startPlayer, which opens
 * MediaPlayerActivity with either a vodId or a channelId extra. Toasts may be asked for from any
 * thread and are re-posted to the main looper when needed.
 */
package com.melveren.tivibucep;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.widget.Toast;

import com.evridex.webtv.commons.network.BaseSession;
import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.Vod;
import com.google.android.gms.analytics.Tracker;
import com.melveren.tivibucep.activity.MediaPlayerActivity;

/**
 * The application's session, reached by every screen through getInstance(). TivibuApplication
 * creates it when the process starts; the backend settings come from ClientConfig.
 */
public final class TivibuManager extends BaseSession {
	/**
	 * Set by createInstance and never cleared; a second createInstance would replace it.
	 */
	private static TivibuManager instance;

	/** Screen size in pixels, read once; the login sends them as the device id. */
	public final int screenWidth;
	public final int screenHeight;
	/** Width in pixels of a channel logo in the player's channel strip (72 dp). */
	public final int posterWidth;

	/**
	 * Created along with the session and shared by every screen through getAnalyticsTracker.
	 */
	private final Tracker tracker = new Tracker();
	private Activity currentActivity;
	private boolean paused;

	private TivibuManager(Application application) {
		super(application, new ClientConfig(application));
		// These are final fields read from the display metrics at construction, so they keep the
		// values in effect at startup.
		screenWidth = getDisplayMetrics().widthPixels;
		screenHeight = getDisplayMetrics().heightPixels;
		// applyDimension scales 72 dp by the screen density, so a density of 2.0 gives 144 px;
		// Math.round makes the result whole.
		posterWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f,
				getDisplayMetrics()));
	}

	/**
	 * Package-private, so only classes in this package, such as TivibuApplication, can build the
	 * session.
	 */
	static void createInstance(Application application) {
		instance = new TivibuManager(application);
	}

	public static TivibuManager getInstance() {
		return instance;
	}

	/**
	 * Static, unlike playChannel, since it uses no instance state; the two differ only in the
	 * extra key.
	 */
	public static void playVod(Vod vod, Activity activity) {
		startPlayer(activity, "vodId", vod.getVodId());
	}

	public final void playChannel(Channel channel, Activity activity) {
		startPlayer(activity, "channelId", channel.getChannelId());
	}

	/**
	 * Opens the player screen for one VOD or channel id.
	 */
	private static void startPlayer(Activity activity, String extra, String id) {
		Intent intent = new Intent(activity, MediaPlayerActivity.class);
		// The id travels as a String extra under "vodId" or "channelId", and the player screen
		// must read the same key.
		intent.putExtra(extra, id);
		activity.startActivity(intent);
	}

	/**
	 * Called by every screen when it comes to the foreground.
	 */
	public final void setCurrentActivity(Activity activity) {
		// Keeps a strong reference to the activity until another one replaces it or
		// clearCurrentActivity runs.
		currentActivity = activity;
	}

	/**
	 * The screen last brought to the foreground; null before the first one and after
	 * clearCurrentActivity.
	 */
	public final Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Forgets the foreground screen when the first screen goes away.
	 */
	public final void clearCurrentActivity() {
		currentActivity = null;
	}

	/**
	 * Set when the user leaves the guest screen, so that the splash screen closes the app instead
	 * of logging in again.
	 */
	public final boolean isPaused() {
		return paused;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * True while a logged-in session runs (from the login until reportEvent or resetSession).
	 */
	public final boolean isReady() {
		// A null session manager short-circuits to false before isRunning is asked.
		return getSessionManager() != null && getSessionManager().isRunning();
	}

	@Override
	public final boolean isOffline() {
		// Offline when there is no active network, or it is unavailable, or it is neither
		// connected nor connecting; a network that is still connecting counts as online.
		ConnectivityManager connectivity = (ConnectivityManager) getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info == null || !info.isAvailable() || !info.isConnectedOrConnecting();
	}

	/**
	 * The key that signs the login and the pings: the security session key of the backend's
	 * configuration. Null before the configuration is loaded.
	 */
	@Override
	public final String getSessionToken(boolean firstAccess) {
		// firstAccess has no effect on the result.
		return getConfig() == null ? null : getConfig().getSecuritySessionKey();
	}

	/**
	 * The phone number of the SIM, as the telephony service knows it; empty when the SIM does not
	 * carry it, which the backend answers as an unknown subscriber.
	 */
	public final String getMsisdn() {
		TelephonyManager telephony = (TelephonyManager) getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number may return null, and that is mapped to an empty string, so callers never
		// receive null.
		String number = telephony.getLine1Number();
		return number == null ? "" : number;
	}

	/**
	 * The analytics tracker that the screens report their views to.
	 */
	public final Tracker getAnalyticsTracker() {
		return tracker;
	}

	public final void showMessage(String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	public final void showToast(final String message, final int duration) {
		// Compares loopers to detect the main thread. The background branch re-posts this same
		// call, which then passes the check and shows the toast.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Tasks report from their background threads; a toast shows only from the main thread.
			new Handler(Looper.getMainLooper()).post(() -> showToast(message, duration));
			return;
		}
		// Uses the application context, so showing the toast needs no live activity.
		Toast.makeText(getApplication(), message, duration).show();
	}
}
