/*
 * Handles player errors. Without resume, the activity is dismissed and finished; otherwise an
 * error state is reported at the current position and a message is shown. Returning true marks the
 * error as handled.
 */
package com.melveren.tivibucep.view;

import android.media.MediaPlayer;

import com.evridex.iiscache.model.PlaybackState;
import com.melveren.tivibucep.TivibuManager;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final CustomVideoView videoView;

    VideoErrorListener(CustomVideoView view) {
        videoView = view;
    }

    public final boolean onError(MediaPlayer player, int what, int extra)
    {
        try
        {
            if (!videoView.isResumeEnabled()) {
                videoView.activity.dismissAndFinish();
                // Returning false lets the player go on to call its completion listener.
                return false;
            }

            videoView.reportStateAtPosition(
                    PlaybackState.Error, videoView.getCurrentPosition());
            TivibuManager.getInstance().showMessage("Yayın başlatılamadı, lütfen tekrar deneyiniz");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
