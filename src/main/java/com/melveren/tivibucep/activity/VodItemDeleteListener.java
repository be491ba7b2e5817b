/*
 * One listener per VOD item view, created with its cntrlVODList and item. It keeps no other state,
 * so its clicks always act on that same item.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.evridex.webtv.commons.network.Vod;

/**
 * Bound to one item; a click passes it to list.removeFavorite.
 */
final class VodItemDeleteListener implements View.OnClickListener {
	final cntrlVODList list;
	final Vod item;

    VodItemDeleteListener (cntrlVODList list, Vod item) {
    	this.list = list;
    	this.item = item;
    }

	@Override
	public final void onClick (View view) {
		list.removeFavorite(item);
    }
}
