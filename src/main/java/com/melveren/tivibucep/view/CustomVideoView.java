/*
 * Extends VideoView to start playback, resume from a saved bookmark and report changes in playback
 * state. Each constructor attaches the prepared, completion and error listeners. onPrepared
 * dismisses the activity's dialog and starts playback, and first posts a delayed start check when
 * resume and bookmarks are enabled and the player can seek both ways. Playing, paused and stopped
 * states all pass through onStateChanged, which sends an EventReportTask only when resume is
 * enabled. Bookmark results arrive through onVodBookmarkResult, which seeks immediately when
 * seekAllowed is set and otherwise stores the bookmark for seekToBookmark.
 */
package com.melveren.tivibucep.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.evridex.iiscache.model.PlaybackPositionResponse;
import com.evridex.iiscache.model.PlaybackState;
import com.evridex.webtv.commons.util.Logs;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.activity.MediaPlayerActivity;

import java.lang.reflect.Method;

public class CustomVideoView extends VideoView implements MediaPlayer.OnPreparedListener {

	private String contentId;
	String vodId;

	private Handler handler = new Handler();
	/**
	 * startPolling posts this task and stopPolling removes it, both on the same handler, so
	 * stopPolling cancels a check that has not run yet.
	 */
	private Runnable startCheckTask = new VideoStartCheckTask(this);

	private boolean paused = false;
	private boolean resumeEnabled;
	private boolean bookmarkChecked = false;
	/**
	 * Holds the position last reported as Playing. The value -1 means nothing has been reported
	 * yet.
	 */
	private int lastPosition = -1;

	private PlaybackPositionResponse bookmark;
	MediaPlayerActivity activity;

	private int width;
	private int height;

	boolean seekAllowed = false;

	public CustomVideoView(Context context) {
		super(context);
		initListeners();
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListeners();
	}

	final void reportStateAtPosition(PlaybackState state, int position) {

		EventReportTask eventReportTask = new EventReportTask(this, state,
				position);

		eventReportTask.execute();
	}

	private void onStateChanged(PlaybackState state, boolean sendEvent) {
		Logs.debug("New State: " + state.toString() + "  pos: "
				+ getCurrentPosition());
		// Every state is logged. The event is sent only after setVodId has enabled resume and only
		// when the caller asks for it.
		if (resumeEnabled && sendEvent) {
			reportStateAtPosition(state, getCurrentPosition());
		}
	}

	private final boolean canSeekBothDirections() {
		boolean canSeek = false;

		// Below ECLAIR_MR1 the seek queries are not used, and seeking both ways counts as
		// unavailable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1) {

			canSeek = false;

		} else if ("SEMC".equals(android.os.Build.BRAND)
				&& "X10i".equals(android.os.Build.DEVICE)
				&& android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Facilitate Sony Xperia X10 case

			canSeek = true;

		} else {

			// canSeekForward and canSeekBackward are looked up by reflection. getMethod throws
			// instead of returning null when a method is absent, so the catch below falls back to
			// false.
			Class<?> clazz = this.getClass();
			Method forwardMethod;
			Method backMethod;

			try {

				forwardMethod = clazz.getMethod("canSeekForward");
				backMethod = clazz.getMethod("canSeekBackward");

				if (forwardMethod != null && backMethod != null) {

					Boolean forward = (Boolean) forwardMethod.invoke(this);
					Boolean backward = (Boolean) backMethod.invoke(this);

					// Unboxing a null Boolean would throw inside the try, which also ends in a
					// result of false.
					return forward && backward;

				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		return canSeek;

	}

	private final void initListeners() {

		setOnPreparedListener(this);

		setOnCompletionListener(new VideoCompletionListener(this));

		setOnErrorListener(new VideoErrorListener(this));

	}

	protected final void seekToBookmark() {

		try {

			Logs.warn("Seeking: " + bookmark.getPosition());
			// The position is scaled by 1000 into the milliseconds that seekTo takes, so 12.5
			// becomes 12500. A null bookmark throws here, the exception is caught, and no seek
			// happens.
			seekTo((int) (bookmark.getPosition() * 1000.0));

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public final void setVideoSize(int w, int h) {

		width = w;
		height = h;
	}

	public final void onVodBookmarkResult(PlaybackPositionResponse result) {

		Logs.warn("On GetVodBookmarkResult: ");
		int bookmarkPosition = 0;

		if (result != null) {

			// Uses the same scaling as seekToBookmark. When the result is null the position stays
			// 0, so Playing is reported from the beginning.
			bookmarkPosition = (int) (result.getPosition() * 1000.0);

			Logs.warn(result.getState() + " " + result.getPosition());

			if (seekAllowed) {

				Logs.warn("warn: seeking");

				seekTo(bookmarkPosition);

			} else {

				bookmark = result;
			}

		} else {

			bookmark = null;

			Logs.warn("Bookmark null");
		}

		// Playing is reported whether or not a seek happened, and at the bookmark position rather
		// than the player's current position.
		reportStateAtPosition(PlaybackState.Playing, bookmarkPosition);
	}

	public final void setPlayerActivity(MediaPlayerActivity activity) {

		this.activity = activity;
	}

	/**
	 * setContentId disables resume and setVodId enables it, so whichever is called last
	 * decides.
	 */
	public final void setContentId(String contentId) {

		this.contentId = contentId;
		resumeEnabled = false;
	}

	public final void setVodId(String vodId) {

		this.vodId = vodId;
		resumeEnabled = true;

	}

	public final boolean isResumeEnabled() {

		return resumeEnabled;
	}

	protected final void startPolling() {

		// The check task runs 500 ms after this call.
		handler.postDelayed(startCheckTask, 500);
	}

	protected final void stopPolling() {

		handler.removeCallbacks(startCheckTask);
	}

	public final void reportStopped() {

		onStateChanged(PlaybackState.Stopped, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measure specs are ignored: the size comes only from setVideoSize and stays 0×0 until it is
		// called.
		setMeasuredDimension(width, height);
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {

		Logs.warn("On Prepared!!/");

		// setPlayerActivity must be called before preparation completes.
		activity.dismissDialog();

		// Content set through setContentId, and servers that have bookmarks switched off, start
		// playback at once without polling.
		if (!resumeEnabled) {

			start();

		} else if (!TivibuManager.getInstance().getServerConfig().isBookmarkEnabled()) {

			Logs.debug("Skipping bookmark");
			start();

		} else {

			// The start check is posted only when the player can seek in both directions.
			// bookmarkChecked is set on this path either way.
			if (canSeekBothDirections()) {

				Logs.warn("Starting check for video start!!!");
				startPolling();
			}

			start();

			bookmarkChecked = true;
		}
	}

	@Override
	public void pause() {
		super.pause();

		// Paused is reported after super.pause, so getCurrentPosition gives the point where
		// playback stopped.
		onStateChanged(PlaybackState.Paused, true);
		paused = true;
	}

	@Override
	public void setVideoPath(String path) {

		// A new source clears seekAllowed. A bookmark result that arrives before seeking is
		// allowed again is therefore stored instead of applied.
		bookmarkChecked = false;
		seekAllowed = false;
		super.setVideoPath(path);

	}

	@Override
	public void setVideoURI(Uri uri) {

		bookmarkChecked = false;
		seekAllowed = false;
		super.setVideoURI(uri);

	}

	@Override
	public void start() {

		super.start();

		// Two start calls at the same position send only one Playing event. A start at 30000 after
		// an earlier start at 0 sends another event, because pause does not update lastPosition.
		int pos = getCurrentPosition();

		boolean sendEvent = false;

		if (pos != lastPosition) {
			sendEvent = true;
		}
		if (sendEvent) {
			lastPosition = pos;
		}

		onStateChanged(PlaybackState.Playing, sendEvent);

		if (paused) {
			paused = false;
		}
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
	}
}
