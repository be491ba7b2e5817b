/*
 * Click listener that calls cntrlVODSearch.performSearch directly on every click and keeps no
 * state of its own.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class VodSearchClickListener implements View.OnClickListener {
	final cntrlVODSearch search;

    VodSearchClickListener (cntrlVODSearch search) {
        this.search = search;
    }

    @Override
	public final void onClick (View view) {
    	// Does not check or set searchInProgress, unlike the editor action.
    	search.performSearch();
    }
}
