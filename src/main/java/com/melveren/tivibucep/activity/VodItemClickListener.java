/*
 * Click handler bound to one VOD item in the list, showing that item's details through the list's
 * showDetails.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.evridex.webtv.commons.network.Vod;

final class VodItemClickListener implements View.OnClickListener {
	final cntrlVODList list;
	final Vod item;

    VodItemClickListener (cntrlVODList list, Vod item) {
    	this.list = list;
    	this.item = item;
    }

	@Override
	public final void onClick (View view) {
		list.showDetails(item);
    }
}
