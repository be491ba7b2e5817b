/*
 * list.selectedVod is read when the click happens, so the item passed to watchVod is whichever the
 * list selected last; the main view is hidden after watchVod returns.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Starts watchVod for list.selectedVod, then hides the main view.
 */
final class VodListWatchListener implements View.OnClickListener {
	final cntrlVODList list;

    VodListWatchListener (cntrlVODList list) {
    	this.list = list;
    }

	@Override
	public final void onClick (View view) {
		list.watchVod(list.selectedVod);
		list.hideMainView();
    }
}
