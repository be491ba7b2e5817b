package com.melveren.tivibucep.view;

import com.evridex.webtv.commons.util.Logs;

final class VideoStartCheckTask implements Runnable {
    final CustomVideoView videoView;

    VideoStartCheckTask(CustomVideoView view) {
        videoView = view;
    }

    /**
     * A position above 0 means playback has really begun. Seeking is then allowed, the bookmark
     * is applied and polling stays off. Otherwise polling restarts for another check.
     */
    public final void run() {
        videoView.stopPolling();
        Logs.warn("Checking vid start");
        if (videoView.getCurrentPosition() > 0) {
            videoView.seekAllowed = true;
            videoView.seekToBookmark();
            return;
        }
        videoView.startPolling();
    }
}
