/*
 * Fetches a brief VOD list for one category off the UI thread, caches it in the session's vodStore
 * and shows the cached list. onPreExecute shows a progress dialog, doInBackground calls the
 * channel service, and onPostExecute dismisses the dialog before it looks at the response.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.iiscache.model.BriefVodListResponse;
import com.evridex.iiscache.model.Category;
import com.evridex.iiscache.model.CodResult;
import com.evridex.iiscache.model.ContentSearchField;
import com.melveren.tivibucep.TivibuManager;

import java.util.List;

/**
 * AsyncTask class for loading VOD list based on a category
 *
 */
final class VodListLoadTask extends AsyncTask {
	final cntrlVODList list;
	final Category category;
    /**
     * Always true from the only constructor; when false, results are still stored but not shown.
     */
    final boolean showResults;

    VodListLoadTask (cntrlVODList list, Category category) {
        this.list = list;
        this.category = category;
        showResults = true;
    }

    private BriefVodListResponse fetchList() {
        BriefVodListResponse response = null;
        try {
            response = TivibuManager.getInstance().getChannelService().getVodAssetsBrief(category.getId(), 100, ContentSearchField.title);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
	protected final Object doInBackground (Object[] params) {
        return fetchList();
    }

    @Override
	protected final void onPostExecute (Object result) {
        BriefVodListResponse response = (BriefVodListResponse)result;
        // The dialog closes first, so it also closes on a failed or null response, which leaves
        // the list unchanged.
        list.dismissCurrentDialog();
        if ((response != null) && !response.getHasError() && (response.getReturnResult() == CodResult.SUCCESS)) {
        	TivibuManager.getInstance().getSessionManager().vodStore.storeCategoryVods(category, response.getBriefVodInfoList());
        	// The list shown is read back from vodStore rather than taken directly from the
        	// response.
        	List src = TivibuManager.getInstance().getSessionManager().vodStore.getVodsForCategory(category);
        	if (showResults) {
        		list.showList(src);
        	}
        }
    }

    @Override
	protected final void onPreExecute() {
        list.showProgress(1, null);
    }
}
