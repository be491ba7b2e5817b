package com.melveren.tivibucep.activity;

import android.view.View;

import com.evridex.webtv.commons.network.Vod;

/**
 * Bound to one item; a click passes it to list.addFavorite.
 */
final class VodItemActionListener implements View.OnClickListener {
	final cntrlVODList list;
	final Vod item;

    VodItemActionListener (cntrlVODList list, Vod item) {
    	this.list = list;
    	this.item = item;
    }

	@Override
	public final void onClick (View view) {
		list.addFavorite(item);
    }
}
