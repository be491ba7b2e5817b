/*
 * Prepares one VOD for playback. A progress dialog opens on the list's window,
 * vodStore.fillDetails runs on a background thread, and onPostExecute closes the dialog.
 * TivibuManager.playVod starts only when loadDetails returned true.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.webtv.commons.network.Vod;
import com.melveren.tivibucep.TivibuManager;

/**
 * AsyncTask class that loads the details of a VOD item and starts playback when they are available
 *
 */
final class VodListWatchTask extends AsyncTask {
	final cntrlVODList list;
	final Vod item;

    VodListWatchTask (cntrlVODList list, Vod item) {
        this.list = list;
        this.item = item;
    }

    private Boolean loadDetails() {
        // Starts as true and turns false on a null item, an item without details, or any
        // exception.
        boolean validVod = true;
        try {
        	// The return value of fillDetails is not used; only item is checked afterwards.
        	TivibuManager.getInstance().getSessionManager().vodStore.fillDetails(item);
        	if ((item == null) || !item.hasDetails()) {
        		validVod = false;
        	}
        } catch (Exception e) {
            validVod = false;
        }

        return validVod;
    }

    @Override
	protected final void onPostExecute(Object result) {
        list.dismissCurrentDialog();
        // Playback starts only if fillDetails did not throw and item is non-null with details;
        // otherwise nothing is shown.
        if ((Boolean) result) {
    		TivibuManager.playVod(item, list);
        }
    }

    @Override
	protected final Object doInBackground (Object[] params) {
        return loadDetails();
    }

    @Override
	protected final void onPreExecute() {
        // The progress dialog is anchored on buttonView's window token, so buttonView must be
        // attached to a window when the task starts.
        list.showProgress(1, list.buttonView.getApplicationWindowToken());
    }
}
