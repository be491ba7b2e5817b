/*
 * Forwards every click on the view it is set on to the ad's reportClick, whichever view it was.
 */
package com.evridex.webtv.tap;

import android.view.View;

/**
 * Click listener of gif ads that reports the click at position 0
 */
final class GifAdClickListener implements View.OnClickListener {

    final GifAd target;

    GifAdClickListener(GifAd target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        target.reportClick(0L);
    }
}
