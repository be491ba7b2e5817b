/*
 * Click listener that forwards any click on its view to the owning web activity's back-press
 * handling, no matter which view was clicked.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

final class AveaWebClickListener implements View.OnClickListener
{
    final AveaWebActivity activity;

    AveaWebClickListener(final AveaWebActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v)
    {
        activity.handleBackPress();
    }
}
