/*
 * Reports a media result to the server on a worker thread and does not wait for an outcome.
 * Exceptions are only printed, the task's result is always null, and nothing runs afterward on the
 * UI thread.
 */
package com.evridex.webtv.tap;

import android.os.AsyncTask;

import com.evridex.iiscache.model.ResultStatus;
import com.evridex.iiscache.model.TapMediaResponse;

final class MediaResultTask extends AsyncTask {
    final TapManager manager;
    final TapMediaResponse mediaResponse;
    final ResultStatus resultCode;
    final long positionMs;
    final long durationMs;

    MediaResultTask(TapManager manager, TapMediaResponse mediaResponse, ResultStatus resultCode, long positionMs, long durationMs) {
        this.manager = manager;
        this.mediaResponse = mediaResponse;
        this.resultCode = resultCode;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    private Void sendInBackground() {
        try {
            // Position and duration are passed through unchanged. With a null media response, the
            // manager only logs a warning and sends nothing.
            manager.sendMediaResult(mediaResponse, resultCode, positionMs, durationMs);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.sendInBackground();
    }

    @Override
    protected final void onPostExecute(Object o) {
    }
}
