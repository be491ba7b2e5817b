/*
 * Reports a click on the video ad with video.videoView's current playback position, read at the
 * moment of the click.
 */
package com.evridex.webtv.tap;

import android.view.View;

/**
 * Listen for click events on video ad player
 */
final class PlayerClickListener implements View.OnClickListener {

    final VideoAd video;

    PlayerClickListener(VideoAd video) {
        this.video = video;
    }

    @Override
    public final void onClick(View view) {
        video.reportClick(video.videoView.getCurrentPosition());
    }
}
