/*
 * Hides the soft keyboard whenever the VOD tab host switches tabs, so a keyboard opened on one tab
 * does not stay over the next.
 */
package com.melveren.tivibucep.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

final class TabHideKeyboardListener implements TabHost.OnTabChangeListener {
    final VodTabActivity tabActivity;

	TabHideKeyboardListener (VodTabActivity activity) {
    	tabActivity = activity;
    }

	@Override
	public final void onTabChanged (String tabId) {
		InputMethodManager imm = (InputMethodManager) tabActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags of 0 ask for the keyboard to be hidden unconditionally, found through the tab
		// host's window token.
		imm.hideSoftInputFromWindow(tabActivity.tabHost.getApplicationWindowToken(), 0);
    }
}
