/*
 * Switches the VOD tab host to the tab whose tag matches the selected button. A null view or a
 * view matching no button changes nothing.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.evridex.webtv.commons.util.Logs;
import com.melveren.tivibucep.util.OnSelectionListener;

final class VodTabSelectionListener implements OnSelectionListener {
    final VodTabActivity tabActivity;

    VodTabSelectionListener (VodTabActivity activity) {
        tabActivity = activity;
    }

    @Override
    public final void onSelected (View view) {
        Logs.warn("Selection changed: " + view);
        if (view != null) {
            if (view == tabActivity.categoriesButton) {
                tabActivity.tabHost.setCurrentTabByTag("VOD_CATEGORIES");
            } else if (view == tabActivity.suggestedButton) {
                // The static cntrlVODList.refreshNeeded flag is set only for the suggested and
                // favorites tabs, before the tab switch; the categories and search tabs leave it
                // as it is.
                cntrlVODList.refreshNeeded = true;
                tabActivity.tabHost.setCurrentTabByTag("SUGGESTED_VODS");
            } else if (view == tabActivity.favoriteButton) {
                cntrlVODList.refreshNeeded = true;
                tabActivity.tabHost.setCurrentTabByTag("MY_FAVORITE_VODS");
            } else if (view == tabActivity.searchButton) {
                tabActivity.tabHost.setCurrentTabByTag("VOD_SEARCH");
            }
        }
    }
}
