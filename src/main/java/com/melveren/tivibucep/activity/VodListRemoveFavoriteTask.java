/*
 * Removes one VOD from favourites. onPreExecute opens a progress dialog on the cntrlVODList,
 * doInBackground calls the channel service's removeFavorite with the VOD id, and onPostExecute
 * closes the dialog before acting on the reply. Only a non-null, error-free SUCCESS reply changes
 * the session's vodStore. An exception is caught in removeFavorite and arrives as null, which
 * leaves both the store and the view unchanged.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.iiscache.model.CodResult;
import com.evridex.iiscache.model.FavoritesResponse;
import com.evridex.webtv.commons.network.Vod;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.ShelfType;

/**
 * Asks the server to remove one VOD from favorites and updates the store only on a SUCCESS reply.
 */
final class VodListRemoveFavoriteTask extends AsyncTask {
	final cntrlVODList list;
	final Vod item;

    VodListRemoveFavoriteTask (cntrlVODList list, Vod item) {
        this.list = list;
        this.item = item;
    }

    private FavoritesResponse removeFavorite() {
        FavoritesResponse response = null;
        try {
            response = TivibuManager.getInstance().getChannelService().removeFavorite(item.getVodId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
	protected final Object doInBackground(Object[] params) {
        return removeFavorite();
    }

    @Override
	protected final void onPostExecute(Object result) {
        FavoritesResponse response = (FavoritesResponse)result;
        list.dismissCurrentDialog();
        if ((response != null) && !response.getHasError() && (response.getReturnResult() == CodResult.SUCCESS)) {
        	// The store is updated before the view, so the list reflects the store when the view
        	// is removed.
        	TivibuManager.getInstance().getSessionManager().vodStore.removeFavorite(item);
        	// In the FAVORITED listing the item's view is also removed from the list.
        	if (list.listingType == ShelfType.FAVORITED) {
	        	list.removeVodView(item);
        	}
        }
    }

    @Override
	protected final void onPreExecute() {
        list.showProgress(2, null);
    }
}
