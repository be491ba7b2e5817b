/*
 * Base for VOD tab screens. After the base setup it casts the hosting parent activity to
 * VodTabActivity, and getParentTab returns it.
 */
package com.melveren.tivibucep.activity;

import android.os.Bundle;

abstract public class BaseVodTabContentActivity extends BaseTivibuActivity {

	private VodTabActivity parentTab;
	
	public final VodTabActivity getParentTab() {
		return parentTab;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentTab = (VodTabActivity)this.getParent();
	}

}
