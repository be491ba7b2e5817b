/*
 * Forwards the end of MediaPlayer playback to its VideoAd, logging the reached and total positions
 * first, so the ad finishes with a result.
 */
package com.evridex.webtv.tap;

import android.media.MediaPlayer;

final class CompletionHandler implements MediaPlayer.OnCompletionListener {
    final VideoAd owner;
    CompletionHandler(VideoAd owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        TapManager.getInstance().getLogger().logWarn(
                "On COMPLETION, pos: "+player.getCurrentPosition() + ", total dur: "+player.getDuration());
        this.owner.onPlaybackComplete();
    }
}
