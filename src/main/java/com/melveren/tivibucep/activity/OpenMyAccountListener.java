/*
 * On click, opens the configured mobile subscription address from the app config as the MY_ACCOUNT
 * profile item.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.evridex.webtv.commons.util.LocaleStrings;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.ViewUtils;

final class OpenMyAccountListener implements View.OnClickListener {
    final WelcomeLoggedInActivity activity;

    OpenMyAccountListener (WelcomeLoggedInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick (View view) {
        String url = TivibuManager.getInstance().getConfig().getMobileMySubscriptionUrl();
        // A null or empty address is skipped, and the click then has no effect.
        if (!LocaleStrings.isNullOrEmpty(url)) {
            ViewUtils.openUrl(activity, url, ProfileMenuItem.MY_ACCOUNT);
        }
    }
}
