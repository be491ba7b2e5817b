/*
 * Turns any media player error into a failed finish of its VideoAd at position 0. Returning true
 * marks the error as handled, so MediaPlayer does not call the completion listener.
 */
package com.evridex.webtv.tap;

import android.media.MediaPlayer;

import com.evridex.iiscache.model.ResultStatus;

final class PlayerErrorHandler implements MediaPlayer.OnErrorListener {

    final VideoAd owner;

    PlayerErrorHandler(VideoAd owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        TapManager.getInstance().getLogger().logWarn("MEDIA PLAYER ERROR!!!");
        this.owner.finish(ResultStatus.Fail, 0L);
        return true;
    }
}
