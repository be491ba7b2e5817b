/*
 * Plays one live channel or one VOD item full screen, chosen in onCreate from the intent's vodId
 * or channelId extra. In channel mode onCreate builds a horizontal strip of channel logos, each
 * item tagged with its Channel, and channel changes go through setChannel, which highlights the
 * item, rebuilds the stream path and refreshes the rating timestamp. onStart starts playback,
 * shows a cancelable loading dialog and starts rating recording with a PlayerRatingProvider built
 * on this activity. onPause reports playback stopped and ends recording. A Handler message and a
 * Runnable drive the auto-hiding overlay.
 */
package com.melveren.tivibucep.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.Vod;
import com.evridex.webtv.commons.network.VodSummary;
import com.evridex.webtv.commons.util.Logs;
import com.evridex.webtv.commons.util.ServerClock;
import com.evridex.webtv.commons.view.RemoteImageView;
import com.evridex.webtv.tap.TapManager;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.rating.BtvRating;
import com.melveren.tivibucep.rating.CodRating;
import com.melveren.tivibucep.rating.Rating;
import com.melveren.tivibucep.util.GestureController;
import com.melveren.tivibucep.util.ViewUtils;
import com.melveren.tivibucep.view.CustomVideoView;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class MediaPlayerActivity extends BaseTivibuActivity {

	CustomVideoView videoView;
	ImageView posterView;
	private SuppressibleMediaController mediaController;
	private boolean created = false;
	Vod vod;

	/**
	 * True, if the player will not connect to the stream
	 */
	public static boolean skipPlayback = false;
	/**
	 * Set on the first showOverlay call and never cleared in this class, so hideControlsRunnable
	 * is posted to the handler once and run directly after that.
	 */
	private boolean hideScheduled = false;
	private static final int HIDE_OVERLAY = 1;

	Handler handler = new MediaPlayerHandler(this);
	private Dialog progressDialog = null;

	Channel channel;
	/**
	 * Request URL for the current channel or VOD, rebuilt by each startStream call and empty
	 * before the first one.
	 */
	private String streamPath = "";
	/**
	 * Taken from TivibuManager only in channel mode and used to centre the selected strip item.
	 */
	private int posterWidth = 0;

	private HorizontalScrollView scrollView;
	private LinearLayout scrollLayout;
	private TextView streamPathView;
	GestureController gestureController;

	/**
	 * Assigned only in onStart, always to ORIENTATION_LANDSCAPE, and read by selectChannelView to
	 * choose the screen dimension for centring.
	 */
	private int displayMode;

	private static final int LIST_HIDE_TIMEOUT = 3500;

	private boolean stopped = false;
	/**
	 * UTC time in yyMMddHHmmss form that buildRating passes into every rating; set in onCreate and
	 * again after each channel switch.
	 */
	private String timestamp;

	/**
	 * Strip item currently shown enlarged; null until the first selection.
	 */
	ViewGroup selectedChannelView;
	ViewGroup overlayContainer;

	private Runnable hideControlsRunnable = new ControlsHideRunnable(this);
	private boolean finishing = false;

	/**
	 * Enlarges the given strip item to 80 dp and marks it selected, shrinking the previous one
	 * back to 72 dp, then scrolls the item to the middle of the screen. Reselecting the same item
	 * skips the resize but still scrolls. The argument must be non-null because equals is called
	 * on it.
	 */
	private void selectChannelView(ViewGroup channelView) {

		if (!channelView.equals(selectedChannelView)) {
			if (selectedChannelView != null) {
				setItemSize(selectedChannelView);
				selectedChannelView.setSelected(false);
			}
			channelView.setSelected(true);

			int scaledSize = ViewUtils.dpToPx(80);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(scaledSize, scaledSize);
			channelView.setLayoutParams(lp);
		}

		selectedChannelView = channelView;

        // The scroll target is the item's left edge minus half the screen plus half a poster: with
        // left 400, screen width 720 and posterWidth 160 it is 400 - 360 + 80 = 120. Landscape
        // uses screenHeight in place of screenWidth.
        if (displayMode == Configuration.ORIENTATION_LANDSCAPE) {
    		scrollView.smoothScrollTo(channelView.getLeft() - TivibuManager.getInstance().screenHeight / 2 +
    				posterWidth / 2, 0);
        } else {
    		scrollView.smoothScrollTo(channelView.getLeft() - TivibuManager.getInstance().screenWidth / 2 +
    				posterWidth / 2, 0);
        }
	}

	/**
	 * Switches channels without restarting the player
	 *
	 * @param chn
	 *            the channel
	 */
	final void setChannel(final Channel chn) {
		try {
			// If the channel has no item in the strip, this throws before this.channel changes. Any
			// failure shows the message and closes the player, as tryStartStream does.
			ViewGroup channelView = findChannelView(chn);
			selectChannelView(channelView);
	
			this.channel = chn;
			startStream();
			updateTimestamp();
		} catch (Exception ex) {
			ex.printStackTrace();
			TivibuManager.getInstance().showMessage("Yayın başlatılamadı, lütfen tekrar deneyiniz");
			dismissAndFinish();
		}
	}

	/**
	 * Toggles the overlay on a tap, otherwise postpones hiding it while it is visible
	 *
	 * @param toggle
	 *            true to show or hide the overlay
	 */
	final void handleOverlayTouch(final boolean toggle) {
		if (toggle) {
			if (overlayContainer.getVisibility() == View.VISIBLE) {
				hideOverlay();
			} else {
				showOverlay();
			}
		} else if (overlayContainer.getVisibility() == View.VISIBLE) {
			handler.removeMessages(HIDE_OVERLAY);
			handler.sendEmptyMessageDelayed(HIDE_OVERLAY, LIST_HIDE_TIMEOUT);
		}
	}

    /**
     * Matches on the tagged Channel's name, so a different Channel instance with the same name
     * still finds its item; returns null when no item matches or the strip is empty.
     */
    private ViewGroup findChannelView(final Channel chn) {

		for (int i = 0; i < scrollLayout.getChildCount(); i++) {
            ViewGroup currentChildView = (ViewGroup) scrollLayout.getChildAt(i);
			Channel currentChannel = (Channel) currentChildView.getTag();
			if (chn.getName().equals(currentChannel.getName())) {
                return currentChildView;
            }
		}

        return null;
    }

	/**
	 * Normal 72 dp square size for a strip item; the selected item gets 80 dp in
	 * selectChannelView.
	 */
	private static void setItemSize(final ViewGroup v) {

		int scaledSize = ViewUtils.dpToPx(72);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(scaledSize, scaledSize);
		v.setLayoutParams(lp);
	}

	/**
	 * Starts the stream, safely catches exceptions
	 */
	final void tryStartStream() {
		// Only IOException is caught here, unlike setChannel; on failure the user sees a message,
		// the progress dialog closes and the player finishes.
		try {
			startStream();
		} catch (IOException e) {
			e.printStackTrace();
			TivibuManager.getInstance().showMessage("Yayın başlatılamadı, lütfen tekrar deneyiniz");
			dismissProgress();
			finish();
		}
	}

	/**
	 * Updates the timestamp value
	 */
	private void updateTimestamp() {
		// The time comes from the shared formatter and is rendered in UTC as 12 digits, from a
		// two-digit year down to seconds.
		Date now = TivibuManager.getInstance().getFormatter().getNow();
		this.timestamp = TivibuManager.getInstance().getFormatter().formatInZone(now, ServerClock.utcZone, "yyMMddHHmmss");
	}

	/**
	 * Safely dismisses the progress dialog if any
	 */
	private final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Shows the progress dialog for channel switch
	 */
	final void showOpeningProgress() {
		// Closing any open dialog first keeps at most one dialog referenced by progressDialog.
		dismissProgress();

		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.opening_channel), true, false);
	}

	/**
	 * Starts playing the currently selected channel or VOD
	 */
	private void startStream() throws IOException {

		// A non-null vod selects VOD mode; the request path and the id given to the video view
		// come from the VOD or from the channel, so the matching field must be set before this
		// call.
		if (isVodMode()) {
			streamPath = TivibuManager.getInstance().getMessageBuilder().buildVodRequest(vod, TivibuManager.getInstance());
			videoView.setVodId(vod.getVodId());
		} else {
			streamPath = TivibuManager.getInstance().getMessageBuilder().buildChannelRequest(channel, TivibuManager.getInstance());
			videoView.setContentId(channel.getChannelId());
			// Channels flagged isDra get a poster loaded asynchronously from the image base URL
			// plus the channel's image path; every other channel hides the poster view.
			if (channel.isDra()) {
				Logs.warn("RADIO CHANNEL FOUND: " + channel.getName());
				String posterUrl = TivibuManager.getInstance().getServerConfig().getImageBaseUrl() + channel.getImageUrl();
				Logs.warn("RADIO CHANNEL Poster URL: " + posterUrl);
				new ChannelImageLoadTask(this, posterUrl, channel).execute();
			}
			else {
				posterView.setVisibility(View.GONE);
			}
		}
		Logs.warn("@MediaPlayerActivity, stream url: ");
		Logs.warn(streamPath);

		// With skipPlayback set the path is still built and logged, but the player is never given
		// it.
		if (!skipPlayback) {
			videoView.setVideoPath(streamPath);
		}
		videoView.requestFocus();
		videoView.setKeepScreenOn(true);
	}

	private boolean isVodMode() {
		return vod != null;
	}

	/**
	 * Switches to next or previous channel
	 *
	 * @param forward
	 *            will select next view if true, previous otherwise
	 */
	protected final void switchChannel(final boolean forward) {

		// Neighbours wrap around both ends: with 5 channels, forward from index 4 gives 0 and
		// backward from 0 gives 4. A channel missing from the list has index -1, so forward picks
		// 0 and backward picks the last.
		List<Channel> channels = TivibuManager.getInstance().getSessionManager().reminders.getChannels();

		int currentIndex = channels.indexOf(channel);
		int itemCount = channels.size();
		int selectedIndex;

		if (forward) {
			selectedIndex = currentIndex + 1;
			if (selectedIndex >= itemCount) {
				selectedIndex = 0;
			}
		} else {
			selectedIndex = currentIndex - 1;
			if (selectedIndex < 0) {
				selectedIndex = itemCount - 1;
			}
		}

		// With a single channel the wrapped index equals the current one, so nothing is hidden,
		// shown or restarted.
		if (selectedIndex != currentIndex) {
			hideOverlay();
			showOpeningProgress();
			setChannel(channels.get(selectedIndex));
		}
	}

	public final void dismissAndFinish() {
		dismissProgress();
		finish();
	}

	/**
	 * Safely dismisses the dialog only, without finishing the activity.
	 */
	public final void dismissDialog() {
		dismissProgress();
	}

	@Override
	protected final String getScreenName() {
		return "Media Player Screen";
	}

	/**
	 * Shows the overlay and runs the hide scheduling
	 */
	public final void showOverlay() {

		overlayContainer.setVisibility(View.VISIBLE);
		// The first call posts hideControlsRunnable to the handler; every later call runs it at
		// once on the calling thread, because hideScheduled is never reset.
		if (!hideScheduled) {
			handler.post(hideControlsRunnable);
			hideScheduled = true;
		} else {
			hideControlsRunnable.run();
		}
	}

	/**
	 * Hides the channel list view immediately
	 */
	public final void hideOverlay() {
		// Removing the pending HIDE_OVERLAY message keeps a delayed message from acting after this
		// immediate hide.
		handler.removeMessages(HIDE_OVERLAY);
		overlayContainer.setVisibility(View.GONE);
	}

	public final boolean isVideoPlaying() {
		return videoView != null && videoView.isPlaying();
	}

	/**
	 * Builds the rating object for the current playback
	 *
	 * @return a new Rating object
	 */
	public final Rating buildRating() {

		Rating rating;
		VodSummary summary = TivibuManager.getInstance().getSessionManager().summary;

		Date now = TivibuManager.getInstance().getFormatter().getNow();
		String formattedDate = TivibuManager.getInstance().getFormatter().formatInZone(now, ServerClock.utcZone, "yyyy-MM-dd HH:mm:ss");

		// Resume-enabled playback is rated as a CodRating built from the vod field, otherwise as a
		// BtvRating built from the channel field with a zero duration; both ids are parsed as
		// ints, and both ratings carry the timestamp and the session summary's user and account
		// ids.
		if (videoView.isResumeEnabled()) {
			int vodId = Integer.parseInt(vod.getVodId());
			// Playback position in whole minutes, truncated: 150000 ms gives 2.5 and then 2.
			int duration = (int) (videoView.getCurrentPosition() / 60000f);
			String type = vod.getType();
			// svod maps to 1 and tvod to 2, ignoring case; any other type, null included, stays 3.
			int typeCode = 3;
			if ("svod".equalsIgnoreCase(type)) {
				typeCode = 1;
			} else if ("tvod".equalsIgnoreCase(type)) {
				typeCode = 2;
			}
			rating = new CodRating(timestamp, summary.userId, summary.accountId, formattedDate, vod.getName(), vodId, duration, typeCode);
		} else {
			int channelId = Integer.parseInt(channel.getChannelId());
			rating = new BtvRating(timestamp, summary.userId, summary.accountId, formattedDate, channel.getName(), channelId, 0);
		}
		return rating;
	}

	/** (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		// Runs before super.onCreate so the timestamp is set even when the activity finishes just
		// below.
		updateTimestamp();

		super.onCreate(savedInstanceState);

		// Without a ready manager the activity finishes and created stays false, so onStart starts
		// no playback.
		if (!TivibuManager.getInstance().isReady()) {
			finish();
		} else {
			// Window features must be requested before setContentView, which comes after the
			// window flags and the ad setup.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			// The layout's preroll ad slot (a TapView) takes the session's TAP settings.
			String tapConfig = TivibuManager.getInstance().getConfig().getTapConfig();
			if (tapConfig != null) {
				TapSettings tap = new TapSettings(tapConfig, getString(R.string.settings_tap_media_url));
				TapManager.getInstance().configure(tap, tap.getSlots());
			}
			// The ad manager is enabled only when a TAP config exists and the session allows it;
			// without a config, configure is skipped too.
			TapManager.getInstance().setEnabled(tapConfig != null && TivibuManager.getInstance().getSessionManager().tapEnabled);
			setContentView(R.layout.player);

			overlayContainer = (ViewGroup) findViewById(R.id.overlayContainer);
			// Starts invisible; channel mode hides it with hideOverlay at the end of onCreate.
			overlayContainer.setVisibility(View.INVISIBLE);

			streamPathView = (TextView) findViewById(R.id.lbl_stream_path);
			posterView = (ImageView) findViewById(R.id.img_radio_poster);
			posterView.setVisibility(View.GONE);

			// A vodId extra takes priority, and channelId is looked up only when it is absent.
			// Either lookup may yield null.
			Bundle bundle = getIntent().getExtras();
            String vodId = bundle.getString("vodId");
			if (vodId != null) {
                vod = TivibuManager.getInstance().getSessionManager().vodStore.findVod(vodId);
			} else {
                String channelId = bundle.getString("channelId");
				channel = TivibuManager.getInstance().getSessionManager().reminders.findChannelById(channelId);
			}

			findViewById(R.id.preroll_container);
			videoView = (CustomVideoView) findViewById(R.id.mVideoPlayer);

			// Set before the rest of the setup, and onStart checks it before starting playback.
			created = true;

			// Channel mode builds the logo strip; the else branch, which also runs when neither
			// lookup found anything, gives the video view a media controller instead.
			if (channel != null) {
				posterWidth = TivibuManager.getInstance().posterWidth;

				scrollLayout = (LinearLayout) findViewById(R.id.mScrollLayout);
				scrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
				scrollView.setHorizontalScrollBarEnabled(false);
				scrollView.setHorizontalFadingEdgeEnabled(false);
				scrollView.setOnTouchListener(new ControlsTouchListener(this));

                List<Channel> channels = TivibuManager.getInstance().getSessionManager().reminders.getChannels();

				if (channels != null) {

					ChannelClickListener clickListener;
					int channelCount = channels.size();

					for (int i = 0; i < channelCount; i++) {

						if (channels.get(i) == null) {
                            continue;
                        }

                        // This local shadows the channel field inside the loop, so the tag, logo
                        // key and click listener all use the list entry.
                        Channel channel = channels.get(i);

						RelativeLayout channelItem = new RelativeLayout(this);
						channelItem.setTag(channel);

						int smallPadding = ViewUtils.dpToPx(2f);
						channelItem.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
						channelItem.setBackgroundResource(R.drawable.channel_list_item);

						RemoteImageView logoView = new RemoteImageView(this);
						logoView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						logoView.setLoader(TivibuManager.getInstance().getSessionManager().reminders.getPosterLoader());
						logoView.setImageKey(channel);
						logoView.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
						logoView.startLoad();
						clickListener = new ChannelClickListener(this, channel);
						logoView.setOnClickListener(clickListener);
						channelItem.addView(logoView);
						scrollLayout.addView(channelItem);
						// Sized after being added, so every item starts with the 72 dp layout
						// params.
						setItemSize(channelItem);
					}
				}
			} else {
				mediaController = new SuppressibleMediaController(this, this);
				videoView.setMediaController(mediaController);
			}

			videoView.setPlayerActivity(this);

			{
				CustomVideoView view = videoView;

				WindowManager manager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);

				// The video size and the surface's fixed size are both set to the full display
				// size, then a layout pass is forced.
				int surfaceWidth = manager.getDefaultDisplay().getWidth();
				int surfaceHeight = manager.getDefaultDisplay().getHeight();

				view.setVideoSize(surfaceWidth, surfaceHeight);
				view.getHolder().setFixedSize(surfaceWidth, surfaceHeight);
				view.forceLayout();
			}

			// Touch gestures and the overlay are set up only outside VOD mode.
			if (!isVodMode()) {
				gestureController = new GestureController(this);
				gestureController.setListener(new MediaPlayerControlCallback(this));
				videoView.setOnTouchListener(new MediaPlayerTouchListener(this));

				hideOverlay();
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Playback is reported as stopped and rating recording ends before the view is hidden;
		// onStart makes the view visible again.
		videoView.reportStopped();
		// After the session has ended there is no session manager, and its stop ended the recording.
		if (TivibuManager.getInstance().getSessionManager() != null) {
			TivibuManager.getInstance().getSessionManager().stopRecording();
		}
		videoView.setVisibility(View.INVISIBLE);
		dismissProgress();
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {

		super.onStart();
		videoView.setVisibility(View.VISIBLE);

		// created is false when onCreate finished early, so nothing below runs then.
		if (created) {
			// VOD mode starts through MediaInfoFetchTask, while channel mode starts the stream
			// right away.
			if (vod != null) {
				new MediaInfoFetchTask(this).execute();
			} else {
				tryStartStream();
			}
			// Unlike the channel-switch dialog, this one can be cancelled by the user, and
			// MediaPlayerCancelListener handles the cancel; any open dialog is closed first.
			if (!skipPlayback) {
				dismissProgress();
				progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loadingContent), true,
						true);
				progressDialog.setOnCancelListener(new MediaPlayerCancelListener(this));
			}
			// Audience ratings are taken while the stream plays, for the device's platform code.
			TivibuManager.getInstance().getSessionManager().startRecording(TivibuManager.getInstance().getConfig().getRatingServerConfig(),
					TivibuManager.getInstance().getServerConfig().getDeviceType().getClientTypeId(), new PlayerRatingProvider(this));
			// Set before selectChannelView so centring takes the landscape branch.
			displayMode = Configuration.ORIENTATION_LANDSCAPE;
			if(channel != null){
				selectChannelView(findChannelView(channel));
			}

		}
	}

}
