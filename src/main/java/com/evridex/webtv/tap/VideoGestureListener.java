/*
 * Turns raw touches on the video into gestures and reports only confirmed single taps as clicks,
 * with the current playback position.
 */
package com.evridex.webtv.tap;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listens for touch gestures on video view
 */
final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    final VideoAd video;
    private GestureDetector gestureDetector;

    public VideoGestureListener(VideoAd video, Context context) {
        super();
        this.video = video;
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Consuming double taps means they never count as clicks. onSingleTapConfirmed fires only
        // after the double-tap timeout passes without a second tap.
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        video.reportClick(video.videoView.getCurrentPosition());
        return true;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Every event is consumed, so the view's own click handling does not also receive touches
        // routed through this listener.
        return true;
    }
}
