/*
 * Routes welcome-screen button clicks: the channels button opens the default channels list, and
 * every other view opens the feature details screen for a result.
 */
package com.melveren.tivibucep.activity;

import android.content.Intent;
import android.view.View;

final class FeatureClickListener implements View.OnClickListener {
    final WelcomeNotLoggedInActivity activity;

    FeatureClickListener (WelcomeNotLoggedInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick (View view) {
        if (view == activity.channelsButton) {
            Intent intent = new Intent(activity, DefaultChannelsListActivity.class);
            activity.startActivity(intent);
        } else {
            // For FeatureDetailsActivity clicks
            WelcomeAction action = null;
            // A view that matches none of the three buttons leaves action null, and that null
            // extra is still sent.
            if (view == activity.watchButton) {
                action = WelcomeAction.SEC_IZLE;
            } else if (view == activity.packagesButton) {
                action = WelcomeAction.PAKETLER;
            } else if (view == activity.replayButton) {
                action = WelcomeAction.TEKRAR_IZLE;
            }

            Intent intent = new Intent(activity, FeatureDetailsActivity.class);
            intent.putExtra("feature", action);
            // Request code 5555 identifies this request when its result comes back to the
            // activity.
            activity.startActivityForResult(intent, 5555);
        }
    }
}
