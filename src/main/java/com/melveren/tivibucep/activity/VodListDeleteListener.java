package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Removes list.selectedVod from favorites through removeFavorite, then hides the main view.
 */
final class VodListDeleteListener implements View.OnClickListener {
    final cntrlVODList list;

    VodListDeleteListener (cntrlVODList list) {
        this.list = list;
    }

	@Override
	public final void onClick (View view) {
		list.removeFavorite(list.selectedVod);
		list.hideMainView();
    }
}
