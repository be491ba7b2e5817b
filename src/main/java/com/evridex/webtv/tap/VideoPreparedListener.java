/*
 * Reacts to the ad video becoming ready. It logs the duration and position, hands the MediaPlayer
 * to the VideoAd, schedules message 301 on the ad's handler 400 ms later, and only then enables
 * touch handling.
 */
package com.evridex.webtv.tap;

import android.media.MediaPlayer;

/**
 * Listen for prepare event of ad video player in order to determine when the video
 * ad is ready to play
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoAd video;

    VideoPreparedListener(VideoAd video) {
        this.video = video;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {

        TapManager.getInstance().getLogger().logInfo("Ad Video onPrepared()!");
        TapManager.getInstance().getLogger().logInfo("duration: " + mediaPlayer.getDuration());
        TapManager.getInstance().getLogger().logInfo("pos: " + mediaPlayer.getCurrentPosition());

        // Stored on the VideoAd so that other ad code can reach the prepared player. It is set
        // before the delayed message is sent.
        video.player = mediaPlayer;

        // timeline message is sent 400ms later
        video.messageHandler.sendEmptyMessageDelayed(301, 400L);

        // set touch listener only after video becomes ready
        video.setTouchListener();
    }
}
