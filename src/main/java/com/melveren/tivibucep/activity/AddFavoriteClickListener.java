/*
 * Each click starts a new AddVodFavoriteTask for the activity's VOD, since an AsyncTask can run
 * only once; the task shows progress and updates the buttons itself.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class AddFavoriteClickListener implements android.view.View.OnClickListener {
	final VodDetailsActivity activity;
	
	AddFavoriteClickListener(VodDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		(new AddVodFavoriteTask(activity)).execute(new Void[0]);
	}
}
