/*
 * Adds or removes the activity's selected channel as a favorite off the UI thread, then either
 * swaps the add and remove buttons or shows an error message. onPreExecute shows progress and
 * doInBackground calls FavoritesManager. onPostExecute dismisses the dialog whatever the result.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;
import android.view.View;

import com.melveren.tivibucep.TivibuManager;

public final class FavoriteUpdateTask extends AsyncTask {
	final ChannelsActivity activity;
	String action;
	boolean success;
	String errorMessage;

	public FavoriteUpdateTask(ChannelsActivity activity, String action) {
		super();
		this.success = false;
		this.errorMessage = "";
		this.activity = activity;
		this.action = action;
	}

	private Void updateFavorite() {
		try {
			// Only the exact string "AddFavorite" adds the channel; any other action string
			// removes it.
			if (action.equals("AddFavorite")) {
				success = FavoritesManager.addFavoriteChannel(activity.selectedChannel);
			} else {
				success = FavoritesManager.removeFavoriteChannel(activity.selectedChannel);
			}

		} catch (Exception e) {
			// On an exception success stays false, and this message, which may be null, is shown
			// in onPostExecute. A false result without an exception shows the empty default
			// instead.
			errorMessage = e.getMessage();

		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		return updateFavorite();
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (success) {
			if (action.equals("AddFavorite")) {
				activity.addFavoriteButton.setVisibility(View.GONE);
				activity.removeFavoriteButton.setVisibility(View.VISIBLE);
			} else {
				activity.addFavoriteButton.setVisibility(View.VISIBLE);
				activity.removeFavoriteButton.setVisibility(View.GONE);
			}
		} else {
			TivibuManager.getInstance().showMessage(errorMessage);
		}
		activity.dismissCurrentDialog();
	}

	@Override
	protected final void onPreExecute() {
		activity.showProgress(2, null);
	}
}
