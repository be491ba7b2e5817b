/*
 * Sends a playback bookmark for the view's video in the background, then closes the hosting
 * activity when the reported state is end of stream or error. The position is clamped at zero and
 * sent in seconds.
 */
package com.melveren.tivibucep.view;

import android.os.AsyncTask;

import com.evridex.iiscache.model.PlaybackState;
import com.melveren.tivibucep.TivibuManager;

final class EventReportTask extends AsyncTask {
    PlaybackState eventType;
    private int positionMs;
    final CustomVideoView videoView;

    public EventReportTask(CustomVideoView view,
            PlaybackState state, int position) {
        videoView = view;
        eventType = state;
        positionMs = position;
        if (positionMs < 0)
            positionMs = 0;
    }

    private Void reportEvent() {
        // Milliseconds to seconds, e.g. 1500 ms is sent as 1.5.
        double seconds = positionMs / 1000.0D;
        try {
            TivibuManager.getInstance().getChannelService().setVodBookmark(videoView.vodId, eventType, seconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected final Object doInBackground(Object[] params) {
        return reportEvent();
    }

    /**
     * Runs on the main thread after the report, so the activity finishes even when the bookmark
     * call threw.
     */
    protected final void onPostExecute(Object result) {
        if ((eventType == PlaybackState.EndofStream)
                || (eventType == PlaybackState.Error))
            videoView.activity.finish();
    }
}
