/*
 * Click handler that passes the tapped tab button to the activity's tabButtonStyler, which marks
 * it as the selected one.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class VodTabClickListener implements View.OnClickListener {
	final VodTabActivity tabActivity;

    VodTabClickListener (VodTabActivity activity) {
    	tabActivity = activity;
    }

    @Override
	public final void onClick (View view) {
		tabActivity.tabButtonStyler.selectView(view);
    }
}
