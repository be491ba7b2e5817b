/*
 * Runs the search screen's remote VOD search off the UI thread and passes successful results to
 * the parent tab. onPreExecute shows a progress dialog with the keyword field's window token.
 * onPostExecute clears searchInProgress and dismisses the dialog, then acts only if the user did
 * not cancel it.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.iiscache.model.BriefVodListResponse;
import com.evridex.iiscache.model.CodResult;
import com.evridex.webtv.commons.util.Logs;
import com.melveren.tivibucep.TivibuManager;

import java.util.List;

/**
 * AsyncTask class for performing remote search request.
 * 
 */
public final class VodSearchTask extends AsyncTask {
    final cntrlVODSearch search;

    public VodSearchTask (cntrlVODSearch search) {
        this.search = search;
    }

    private BriefVodListResponse search() {
        BriefVodListResponse response = null;
        try {
            response = search.searchVods();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
	protected final Object doInBackground(Object[] params) {
        return search();
    }

    @Override
	protected final void onPostExecute(Object result) {
        BriefVodListResponse response = (BriefVodListResponse)result;
        // Cleared first, whatever the outcome of the search.
        search.searchInProgress = false;
        search.dismissCurrentDialog();
        // A cancelled dialog discards the response, even a successful one.
        if (!search.dialogDismissed) {
            // A null response, an error flag or a non-SUCCESS result only logs a warning and
            // leaves the shown results unchanged.
            if ((response != null) && !response.getHasError()) {
            	if (response.getReturnResult() != CodResult.SUCCESS) {
            		// Error.
            		Logs.warn("Search error");
            	} else {
            		List results = response.getBriefVodInfoList();
            		// Brief entries are converted through vodStore.toVods before they reach the
            		// parent tab.
            		List filtered = TivibuManager.getInstance().getSessionManager().vodStore.toVods(results);
        			search.getParentTab().showSearchResults(filtered);
            	}
            } else {
            	Logs.warn("Search error");
            }
        }
    }

    @Override
	protected final void onPreExecute() {
        search.showProgress(5, search.keywordInput.getWindowToken());
    }
}
