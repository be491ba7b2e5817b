package com.melveren.tivibucep.activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard on every tab change, using the tab host's window token.
 */
final class HideKeyboardOnTabChangeListener implements
		android.widget.TabHost.OnTabChangeListener {
	final TvTabActivity mTabHost;

	HideKeyboardOnTabChangeListener(TvTabActivity tabhost) {
		this.mTabHost = tabhost;
	}

	@Override
	public final void onTabChanged(String paramString) {
		((InputMethodManager) this.mTabHost
				.getSystemService("input_method"))
				.hideSoftInputFromWindow(mTabHost.tabHost.getApplicationWindowToken(),
						0);
	}
}
