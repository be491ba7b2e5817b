/*
 * Opens the mobile FAQ address from the app config under the HELP profile item, passing it on
 * unchecked, whereas OpenHelpListener skips null or empty addresses.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.ViewUtils;

final class NotLoggedHelpListener implements View.OnClickListener {
    final WelcomeNotLoggedInActivity activity;

    NotLoggedHelpListener (WelcomeNotLoggedInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick (View view) {
        ViewUtils.openUrl(activity, TivibuManager.getInstance().getConfig().getMobileFaqUrl(), ProfileMenuItem.HELP);
    }
}
