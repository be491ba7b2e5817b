/*
 * When playback completes and resume is enabled, reports an end-of-stream state at the current
 * position; otherwise it finishes the activity at once. Any exception is only printed.
 */
package com.melveren.tivibucep.view;

import android.media.MediaPlayer;

import com.evridex.iiscache.model.PlaybackState;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final CustomVideoView videoView;

    VideoCompletionListener(CustomVideoView view) {
        videoView = view;
    }

    public final void onCompletion(MediaPlayer player) {
        try {
            if (videoView.isResumeEnabled())
                videoView.reportStateAtPosition(PlaybackState.EndofStream, videoView.getCurrentPosition());
            else
                videoView.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
