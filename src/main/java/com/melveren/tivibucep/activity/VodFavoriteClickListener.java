package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Starts adding list.selectedVod to favorites and hides the main view without waiting for the result.
 */
final class VodFavoriteClickListener implements View.OnClickListener {
	final cntrlVODList list;

    VodFavoriteClickListener (cntrlVODList list) {
    	this.list = list;
    }

	@Override
	public final void onClick (View view) {
		new VodListAddFavoriteTask(list, list.selectedVod).execute();
		list.hideMainView();
    }
}
