/*
 * Removes the activity's VOD from the server favorites off the UI thread, then from the local
 * store. onPreExecute shows progress and doInBackground calls the channel service. onPostExecute
 * closes the dialog and, only when the response is non-null, error-free and SUCCESS, drops the VOD
 * from the session vodStore and refreshes the favorite buttons.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.iiscache.model.CodResult;
import com.evridex.iiscache.model.FavoritesResponse;
import com.evridex.webtv.commons.util.Logs;
import com.melveren.tivibucep.TivibuManager;

final class RemoveVodFavoriteTask extends AsyncTask {
	final VodDetailsActivity activity;

	RemoveVodFavoriteTask(VodDetailsActivity activity) {
		super();
		
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		return fetchRemoveFavoriteResult();
	}

	/**
	 * Exceptions are printed and yield null, so a failed call leaves the local favorites
	 * unchanged.
	 */
	private FavoritesResponse fetchRemoveFavoriteResult() {
		FavoritesResponse response = null;
		try {
			response = TivibuManager.getInstance().getChannelService().removeFavorite(activity.vodInfo.getVodId());
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return response;
	}

	@Override
	protected final void onPostExecute(Object result) {
		FavoritesResponse response = (FavoritesResponse) result;
		// Closed before the result check, so a failed removal does not leave the dialog open.
		activity.dismissCurrentDialog();
		if (response != null && !response.getHasError()
				&& response.getReturnResult() == CodResult.SUCCESS) {
			Logs.debug("VOD unfav success");
			TivibuManager.getInstance().getSessionManager().vodStore.removeFavorite(activity.vodInfo);
			activity.updateFavButtons();
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.showProgress(2, null);
	}
}
