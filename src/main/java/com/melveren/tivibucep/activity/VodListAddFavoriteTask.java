/*
 * Adds one VOD to favourites. onPreExecute opens a progress dialog on the cntrlVODList,
 * doInBackground calls the channel service's addFavorite, and onPostExecute closes the dialog and
 * checks the reply. The session's vodStore changes only when the reply is non-null, has no error
 * flag and returns SUCCESS, so the local favourites never get ahead of the server.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.iiscache.model.CodResult;
import com.evridex.iiscache.model.FavoritesResponse;
import com.evridex.webtv.commons.network.Vod;
import com.melveren.tivibucep.TivibuManager;

/**
 * AsyncTask class for a remote add favorite request on a VOD item; updates the local store on success
 *
 */
final class VodListAddFavoriteTask extends AsyncTask {
	final cntrlVODList list;
	final Vod item;

    VodListAddFavoriteTask (cntrlVODList list, Vod item) {
        this.list = list;
        this.item = item;
    }

    /**
     * Runs on the background thread; catching here keeps doInBackground from throwing.
     */
    private FavoritesResponse addFavorite() {
        FavoritesResponse response = null;
        try {
            // addFavorite is keyed by the VOD id; an exception yields a null response.
            response = TivibuManager.getInstance().getChannelService().addFavorite(item.getVodId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
	protected final Object doInBackground(Object[] params) {
        return addFavorite();
    }

    @Override
	protected final void onPostExecute(Object result) {
        FavoritesResponse response = (FavoritesResponse)result;
        list.dismissCurrentDialog();
        // The store is marked only after the server reports SUCCESS; on any failure it is left
        // as is and only the progress closes.
        if ((response != null) && !response.getHasError() && (response.getReturnResult() == CodResult.SUCCESS)) {
        	TivibuManager.getInstance().getSessionManager().vodStore.addFavorite(item);
        }
    }

    @Override
	protected final void onPreExecute() {
        list.showProgress(2, null);
    }
}
