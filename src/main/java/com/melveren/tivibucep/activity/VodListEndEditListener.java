/*
 * Click listener that ends edit mode on a cntrlVODList through endEdit; VodListStartEditListener
 * is its counterpart.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Each click calls list.endEdit; no state is kept here.
 */
final class VodListEndEditListener implements View.OnClickListener {
	final cntrlVODList list;

    VodListEndEditListener (cntrlVODList list) {
        this.list = list;
    }

	@Override
	public final void onClick (View view) {
		list.endEdit();
    }
}
