/*
 * Fetches ads for one slot on a worker thread and hands the resulting slot to the view on the UI
 * thread, with the slot index given at construction. The slot is null when the fetch failed.
 */
package com.evridex.webtv.tap;

import android.os.AsyncTask;

import com.evridex.iiscache.model.MediaRequest;

final class AdRequestTask extends AsyncTask {
    final TapManager manager;
    final int slotIndex;
    final TapView view;
    final MediaRequest request;

    AdRequestTask(TapManager manager, MediaRequest request, int slotIndex, TapView view) {
        this.manager = manager;
        this.request = request;
        this.slotIndex = slotIndex;
        this.view = view;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.manager.fetchAds(request, view.adConfig);
    }

    @Override
    protected final void onPostExecute(Object o) {
        AdSlot slot = (AdSlot)o;
        view.onAdReady(this.slotIndex, slot);
    }
}
