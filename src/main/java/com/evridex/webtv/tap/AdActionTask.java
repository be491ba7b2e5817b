/*
 * Sends a tap action request for a clicked ad on a worker thread, then, back on the UI thread,
 * passes the action batch of a successful response to the view's manager for dispatch. A missing
 * response and an unsuccessful result are only logged as warnings, and no action runs for them.
 */
package com.evridex.webtv.tap;

import android.os.AsyncTask;

import com.evridex.iiscache.model.TapActionBatch;
import com.evridex.iiscache.model.TapActionResponse;
import com.evridex.iiscache.model.TapResult;

final class AdActionTask extends AsyncTask {
    final TapManager manager;
    final TapView view;
    final String mediaId;
    final long position;

    AdActionTask(TapManager manager, TapView view, String mediaId, long position) {
        this.manager = manager;
        this.view = view;
        this.mediaId = mediaId;
        this.position = position;
    }

    /**
     * Any exception from the request is printed and turned into null, so onPostExecute treats a
     * failed request the same way as a view that had no ad to act on.
     */
    private TapActionResponse performAction() {
        TapActionResponse response = null;

        try {
            response = manager.makeActionRequest(view, mediaId, position);
        } catch (Exception ex) {
            ex.printStackTrace();
            response = null;
        }

        return response;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.performAction();
    }

    @Override
    protected final void onPostExecute(Object o) {
        TapActionResponse response = (TapActionResponse)o;

        if (response == null) {
            TapManager.getInstance().getLogger().logWarn("Action result null " + view.describe());
        } else if (response.getHasError() || response.getReturnResult() != TapResult.SUCCESS) {
            TapManager.getInstance().getLogger().logWarn("Action result not successful: " + response.getErrorMessage() + " @" + view.describe());
        } else {
            TapActionBatch action = response.getAction();
            view.adManager.dispatchResponse(view, action);
        }
    }
}
