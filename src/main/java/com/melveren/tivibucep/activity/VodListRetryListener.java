package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Each click calls list.endEdit; no state is kept here.
 */
final class VodListRetryListener implements View.OnClickListener {
	final cntrlVODList list;

    VodListRetryListener (cntrlVODList list) {
        this.list = list;
    }

	@Override
	public final void onClick (View view) {
		list.endEdit();
    }
}
