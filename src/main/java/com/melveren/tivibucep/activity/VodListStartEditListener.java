/*
 * Click listener that puts a cntrlVODList into edit mode through startEdit; VodListEndEditListener
 * is its counterpart.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

/**
 * Each click calls list.startEdit; no state is kept here.
 */
final class VodListStartEditListener implements View.OnClickListener {
	final cntrlVODList list;

    VodListStartEditListener (cntrlVODList list) {
        this.list = list;
    }

	@Override
	public final void onClick (View view) {
		list.startEdit();
    }
}
