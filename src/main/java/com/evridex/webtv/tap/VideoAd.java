/*
 * Plays an ad video inside a container inflated into the TapView, overlaying controls, an optional
 * label and a touch pane. show wires the error, completion and prepared listeners, reads the start
 * offset and timeline from extras, and starts playback. It must run before finish, release or
 * canSkip, which use the views, handler and owner set there. Message 301 polls the player until
 * its position moves, then hides the controls, installs touch handling and starts the TapView's
 * skip timer. Every end of playback goes through finish, which acts once and then tells the
 * TapView.
 */
package com.evridex.webtv.tap;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evridex.iiscache.model.ResultStatus;
import com.evridex.iiscache.model.TapMediaResponse;
import com.evridex.webtv.commons.ButtonResources;
import com.evridex.webtv.commons.LayoutResources;

import java.util.HashMap;

public final class VideoAd extends AdSlot {

    // message 300: seek retry, message 301: playback position poll
    Handler messageHandler;
    VideoView videoView;
    private boolean finished = false;
    private long userSpecifiedStart = 0L;
    private long finishPosition = 0L;
    boolean seeked = false;
    private boolean skipped = false;
    /**
     * Read by UiMessageHandler when it retries a seek.
     */
    int seekPosition = 0;
    private MediaPlayer.OnErrorListener errorListener;
    private View controls;
    private RelativeLayout container;
    MediaPlayer player;
    private TapView owner;
    private MediaPlayer.OnPreparedListener preparedListener;
    private boolean prepared;
    private String videoPath;
    private GlassPaneView touchPane;
    private VideoGestureListener touchListener;
    private View subtitleView;
    private AdTimeline timeline;
    private int width;
    private int height;
    private boolean touchEnabled;
    /**
     * The error and prepared listeners are built once here and attached to the VideoView in show.
     */
    public VideoAd(TapMediaResponse adData, String videoPath) {
        super(adData);
        this.errorListener = new PlayerErrorHandler(this);
        this.player = null;
        this.preparedListener = new VideoPreparedListener(this);
        this.prepared = false;
        this.videoPath = videoPath;
        TapManager.getInstance().getLogger().logWarn("Video Path: " + this.videoPath);
    }


    /**
     * The finished flag makes this run only once. Any later error, completion, skip or release is
     * ignored, and a release from dispose during the owner's callback becomes a no-op.
     */
    protected final void finish(final ResultStatus status, final long pos) {
        if (!this.finished) {
            this.messageHandler.removeMessages(301);
            this.messageHandler.removeMessages(300);
            // finishPosition is set before the owner is told, since the owner reads it through
            // getFinishPosition when reporting.
            this.finishPosition = pos;
            this.finished = true;
            this.videoView.stopPlayback();
            this.videoView.setOnErrorListener(null);
            this.videoView.setOnCompletionListener(null);
            this.videoView.setOnPreparedListener(null);
            this.owner.onAdFinished(status);
        }
    }

    @Override
    public final void show(TapView owner, int width, int height, HashMap extras, boolean touchEnabled) {
        // The handler is bound to the looper of the thread that calls show.
        this.messageHandler = new UiMessageHandler(this);
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.touchEnabled = touchEnabled;
        Context context = owner.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        this.container = (RelativeLayout) inflater.inflate(LayoutResources.layoutDetailId, owner, false);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.container.setLayoutParams(layoutParams);
        this.videoView = (VideoView) this.container.findViewById(ButtonResources.buttonQuaternaryId);
        this.videoView.setOnErrorListener(this.errorListener);
        this.videoView.setOnCompletionListener(new CompletionHandler(this));
        this.videoView.setOnPreparedListener(this.preparedListener);
        this.touchPane = (GlassPaneView) this.container.findViewById(ButtonResources.buttonTertiaryId);
        owner.addView(this.container);
        this.controls = container.findViewById(ButtonResources.buttonSecondaryId);
        this.controls.setVisibility(View.VISIBLE);
        if (extras != null) {
            // Only a Long counts as the start offset in milliseconds; other types leave it at 0.
            Object start = extras.get("user_specified");
            if (start != null && start instanceof Long)
                this.userSpecifiedStart = (Long) start;

            Object timelineExtra = extras.get("timeline");
            if (timelineExtra != null && (timelineExtra instanceof AdTimeline)) {
                this.timeline = (AdTimeline) timelineExtra;
            }
        }

        subtitleView = this.container.findViewById(ButtonResources.buttonPrimaryId);
        // Without a label, the subtitle view keeps whatever visibility the layout gives it.
        if (owner.adConfig.label != null) {
            ((TextView) subtitleView).setText(owner.adConfig.label);
            subtitleView.setVisibility(View.VISIBLE);
        }
        this.videoView.setVideoPath(this.videoPath);

        // The seek is issued before start, so playback begins at the given offset.
        if(this.userSpecifiedStart != 0){
            this.videoView.seekTo((int)this.userSpecifiedStart);
        }
        TapManager.getInstance().getLogger().logInfo("Ad Video start() called!");
        this.videoView.start();
    }

    @Override
    public final boolean isInline() {
        // Not inline, so discardAd reports a video ad as Skipped.
        return false;
    }

    @Override
    protected final void release() {
        try {
            // The position is read first, because finish stops playback.
            int pos = this.videoView == null ? 0 : this.videoView.getCurrentPosition();
            this.finish(ResultStatus.Skipped, pos);
            if (!this.finished) {
                this.videoView.stopPlayback();
            }
            this.videoView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final boolean canSkip() {
        // The overlay views are hidden only once the ad has been shown into an owner.
        if (this.owner != null) {
            View adLabel = this.owner.getAdLabel();
            if (adLabel != null) {
                adLabel.setVisibility(View.INVISIBLE);
            }

            View info = this.owner.getInfoIcon();
            if (info != null) {
                info.setVisibility(View.INVISIBLE);
            }

            if (this.subtitleView != null) {
                this.subtitleView.setVisibility(View.INVISIBLE);
            }
        }
        this.skipped = true;
        this.finish(ResultStatus.Skipped, videoView.getCurrentPosition());
        // Always true, so TapView.skipOrDiscard never discards a video ad itself; finish has
        // already told the owner.
        return true;
    }

    @Override
    public final long getFinishPosition() {
        return this.finishPosition;
    }

    @Override
    public final long getUserSpecifiedStart() {
        return this.userSpecifiedStart;
    }

    @Override
    public final boolean isTimed() {
        // Timed ads get no replay timer from TapView.onAdReady; they end through finish.
        return true;
    }

    protected final void pollPlaybackPosition() {
        if(this.player != null){
            try {
                int position = player.getCurrentPosition();
                TapManager.getInstance().getLogger().logWarn("curr. pos: " + position);
                // The first moved position marks real playback. For example, with a skipBeginTime
                // of 5, the skip timer fires 5 s after this poll, not 5 s after show.
                if(position > 0) {
                    this.controls.setVisibility(View.GONE);
                    setTouchListener();
                    this.messageHandler.removeMessages(301);
                    owner.scheduleTimeout();
                }
                else if(!this.finished) {
                    // Polling repeats every 400 ms until playback moves or the ad has finished.
                    this.messageHandler.sendEmptyMessageDelayed(301, 400);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Routes touches on the glass pane to the ad: gestures when touch is enabled, plain clicks
     * otherwise.
     */
    final void setTouchListener() {
        // The gesture listener is created once and reused. The other route is cleared, so only one
        // handler reacts to touches.
        if(this.touchEnabled){
            if(this.touchListener == null)
                this.touchListener = new VideoGestureListener(this, container.getContext());
            this.touchPane.setOnClickListener(null);
            this.touchPane.setOnTouchListener(this.touchListener);
        }
        else{
            this.touchPane.setOnTouchListener(null);
            this.touchPane.setOnClickListener(new PlayerClickListener(this));
        }
    }

    /**
     * Reports the finished playback; does no checking whatsoever.
     */
    protected final void onPlaybackComplete() {
        // Success only when playback started at 0; any user-specified start, for example 5000 ms,
        // counts as Skipped. The reported position is the full duration.
        this.finish(this.userSpecifiedStart == 0L ? ResultStatus.Success : ResultStatus.Skipped, this.videoView.getDuration());
    }
}
