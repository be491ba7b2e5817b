/*
 * Click handler that hides the list's main view with GONE, so the view also gives up its layout
 * space.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class HideViewListener implements View.OnClickListener {
	final cntrlVODList list;

    HideViewListener (cntrlVODList list) {
    	this.list = list;
    }

	@Override
	public final void onClick (View view) {
		list.mainView.setVisibility(View.GONE);
    }
}
