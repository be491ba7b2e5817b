/*
 * Switches the tab host to the tab that matches the selected tab bar button.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.melveren.tivibucep.util.OnSelectionListener;

final class TabViewClickHandler implements OnSelectionListener {
	final TvTabActivity activity;

	TabViewClickHandler(TvTabActivity tvTabActivity) {
		activity = tvTabActivity;
	}

	@Override
	public final void onSelected(View v) {
		// Buttons are matched by identity against the activity's fields. A view that matches none
		// of the buttons leaves the current tab unchanged.
		if (v == activity.favoriteButton) {
			activity.tabHost.setCurrentTabByTag(TvTabActivity.favoriteTag);
		} else if (v == activity.channelButton) {
			activity.tabHost.setCurrentTabByTag(TvTabActivity.allChannelsTag);
		} else if (v == activity.guideButton) {
			activity.tabHost.setCurrentTabByTag(TvTabActivity.guideTag);
		} else if (v == activity.reminderButton) {
			activity.tabHost.setCurrentTabByTag(TvTabActivity.remindersTag);
		} else if (v == activity.searchButton) {
			activity.tabHost.setCurrentTabByTag(TvTabActivity.searchTag);
		}
	}
}
