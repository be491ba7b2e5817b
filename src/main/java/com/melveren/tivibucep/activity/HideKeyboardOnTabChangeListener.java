/*
 * Hides the soft keyboard whenever the tab host switches tabs, using the tab host's window token
 * so an input left focused on the old tab drops its keyboard.
 */
package com.melveren.tivibucep.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardOnTabChangeListener implements
		android.widget.TabHost.OnTabChangeListener {
	final TvTabActivity activity;

	HideKeyboardOnTabChangeListener(TvTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTabChanged(String tabId) {
		((InputMethodManager) this.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.tabHost.getApplicationWindowToken(),
						0);
	}
}
