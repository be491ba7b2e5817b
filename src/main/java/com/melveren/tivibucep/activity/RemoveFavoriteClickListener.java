/*
 * Each click starts a new RemoveVodFavoriteTask for the activity's VOD, since an AsyncTask can run
 * only once; the task handles progress and buttons.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class RemoveFavoriteClickListener implements android.view.View.OnClickListener {
	final VodDetailsActivity activity;

	RemoveFavoriteClickListener(VodDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		(new RemoveVodFavoriteTask(activity)).execute(new Void[0]);
	}
}
