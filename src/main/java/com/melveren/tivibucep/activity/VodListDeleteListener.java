package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Passes list.selectedVod to addFavorite, which removes it from favorites, then hides the main view.
 */
final class VodListDeleteListener implements View.OnClickListener {
    final cntrlVODList list;

    VodListDeleteListener (cntrlVODList list) {
        this.list = list;
    }

	@Override
	public final void onClick (View view) {
		list.addFavorite(list.selectedVod);
		list.hideMainView();
    }
}
