/*
 * Adds the activity's VOD to the server favorites off the UI thread, then mirrors the change in
 * the local store. onPreExecute shows a progress dialog and doInBackground calls the channel
 * service. onPostExecute dismisses the dialog and, only when the response is non-null, error-free
 * and SUCCESS, adds the VOD to the session vodStore and refreshes the activity's favorite buttons.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.iiscache.model.CodResult;
import com.evridex.iiscache.model.FavoritesResponse;
import com.melveren.tivibucep.TivibuManager;

final class AddVodFavoriteTask extends AsyncTask {
	final VodDetailsActivity activity;

	AddVodFavoriteTask(VodDetailsActivity activity) {
		super();
		
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		return fetchAddFavoriteResult();
	}

	/**
	 * Any exception from the service call is printed and becomes a null result, which
	 * onPostExecute treats as failure.
	 */
	private FavoritesResponse fetchAddFavoriteResult() {
		FavoritesResponse response = null;
		try {
			response = TivibuManager.getInstance().getChannelService().addFavorite(activity.vodInfo.getVodId());
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return response;
	}

	@Override
	protected final void onPostExecute(Object response) {
		FavoritesResponse result = (FavoritesResponse) response;
		// Dismissed before the result check, so the dialog also closes on failure.
		this.activity.dismissCurrentDialog();
		if (result != null && !result.getHasError()
				&& result.getReturnResult() == CodResult.SUCCESS) {
			TivibuManager.getInstance().getSessionManager().vodStore.addFavorite(activity.vodInfo);
			activity.updateFavButtons();
		}
	}

	@Override
	protected final void onPreExecute() {
		this.activity.showProgress(2, null);
	}
}
