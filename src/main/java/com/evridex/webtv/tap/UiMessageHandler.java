/*
 * Runs on the thread whose looper is current when a VideoAd's show creates it, and works on that
 * ad's fields.
 */
package com.evridex.webtv.tap;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the delayed seek retries (300) and playback position polls (301) of a video ad.
 */
final class UiMessageHandler extends Handler {

    final VideoAd owner;

    UiMessageHandler(VideoAd owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 300) {
            TapManager.getInstance().getLogger().logWarn(">>>>>>>>>>>>>SEEK IF POSSIBLE>>>>> "+this.owner.seekPosition);
            // Removing queued copies first keeps at most one retry pending.
            this.owner.messageHandler.removeMessages(300);
            if(this.owner.videoView!= null) {
                // A position of 0 is treated as not yet playing. The check repeats every 500 ms
                // until playback has moved, then seeks once if seekPosition is above 0.
                if(this.owner.videoView.getCurrentPosition() > 0){
                    if (this.owner.seekPosition > 0) {
                        TapManager.getInstance().getLogger().logWarn("<<<<<<<<<SEEKING CURRENT:"+this.owner.videoView.getCurrentPosition()+" to: "+this.owner.seekPosition);
                        this.owner.videoView.seekTo(this.owner.seekPosition);
                    }
                }
                else{
                    this.owner.messageHandler.sendEmptyMessageDelayed(300, 500L);
                }
            }
        } else if (msg.what == 301) {
            this.owner.pollPlaybackPosition();
        }
    }
}
