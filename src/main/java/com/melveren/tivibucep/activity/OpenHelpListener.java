/*
 * On click, opens the configured mobile FAQ address as the HELP profile item from the logged-in
 * welcome screen.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.evridex.webtv.commons.util.LocaleStrings;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.ViewUtils;

final class OpenHelpListener implements View.OnClickListener {
    final WelcomeLoggedInActivity activity;

    OpenHelpListener (WelcomeLoggedInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick (View view) {
        String url = TivibuManager.getInstance().getConfig().getMobileFaqUrl();
        // A null or empty address makes the click do nothing.
        if (!LocaleStrings.isNullOrEmpty(url)) {
            ViewUtils.openUrl(activity, url, ProfileMenuItem.HELP);
        }
    }
}
