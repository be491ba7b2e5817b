/*
 * Long-click handler for one VOD item that opens its options; returning true consumes the event,
 * so no ordinary click follows.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.evridex.webtv.commons.network.Vod;

final class VodItemLongClickListener implements View.OnLongClickListener {
	final cntrlVODList list;
	final Vod item;

    VodItemLongClickListener (cntrlVODList list, Vod item) {
    	this.list = list;
    	this.item = item;
    }

	@Override
	public final boolean onLongClick (View view) {
		list.showVodOptions(item);
		return true;
    }
}
