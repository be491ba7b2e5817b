/*
 * Reports every click on an image ad through reportClick with the fixed value 1L, whereas the
 * video listeners pass a playback position.
 */
package com.evridex.webtv.tap;

import android.view.View;

/**
 * Click listener that is assigned to ImageAd instances
 */
final class ImageAdClickListener implements View.OnClickListener {

    final ImageAd imageAd;

    ImageAdClickListener(ImageAd ad) {
        this.imageAd = ad;
    }

    @Override
    public final void onClick(View view) {
        imageAd.reportClick(1L);
    }
}
