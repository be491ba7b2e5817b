/*
 * Loads full VOD details off the UI thread, then on the UI thread either binds them to the details
 * screen or closes it. onPreExecute shows a progress dialog, doInBackground fills the content
 * through the session's vodStore, and onPostExecute dismisses the dialog as its last step.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.webtv.commons.network.Vod;
import com.melveren.tivibucep.TivibuManager;

/**
 * AsyncTask class for loading Vod details via fetchVod
 */
final class LoadVodTask extends AsyncTask {
    /**
     * Set on the background thread when fillDetails throws, and read afterwards in onPostExecute.
     */
    boolean failed = false;
    private Vod content;

	final VodDetailsActivity detailsActivity;

	public LoadVodTask (VodDetailsActivity activity, Vod content) {
		detailsActivity = activity;
	    this.content = content;
	}

	private Void fetchDetails() {
        try {
        	content = TivibuManager.getInstance().getSessionManager().vodStore.fillDetails(content);
        } catch (Exception e) {
        	e.printStackTrace();
        	failed = true;
        }
        return null;
    }

	@Override
    protected final Object doInBackground (Object[] params) {
        return fetchDetails();
    }

	@Override
    protected final void onPostExecute (Object result) {
        // A dismissed dialog closes the screen without binding, even when loading succeeded.
        if (!detailsActivity.dialogDismissed) {
            if (!failed) {
            	detailsActivity.bindVod(content);
            } else {
                TivibuManager.getInstance().showMessage("İçerik bilgileri okunamadı");
                detailsActivity.finish();
            }
        } else {
        	detailsActivity.finish();
        }
    	
    	detailsActivity.dismissCurrentDialog();
    }

	@Override
    protected final void onPreExecute() {
    	detailsActivity.showProgress(1, null);
    }
}
