/*
 * Shows a downloaded bitmap as an inline ad. show adds a stretched ImageView to the TapView and
 * wires its clicks to reportClick, and release detaches that listener.
 */
package com.evridex.webtv.tap;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evridex.iiscache.model.TapMediaResponse;

import java.util.HashMap;

/**
 * AdSlot implementation for displaying Image Ads for TapView requests. ImageAd is
 * an inline AdSlot that displays a bitmap in the given TapView container.
 */
public final class ImageAd extends AdSlot {

    private ImageView imageView;
    private Bitmap bitmap;

    public ImageAd(TapMediaResponse mediaResponse, Bitmap image) {
        super(mediaResponse);
        this.bitmap = image;
    }

    @Override
    public final void show(TapView tapView, int width, int height, HashMap extras, boolean touchEnabled) {

        imageView = new ImageView(tapView.getContext());
        imageView.setImageBitmap(bitmap);
        // FIT_XY stretches the bitmap to the given width and height without keeping its aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Pinned to the top-left corner of the parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        imageView.setLayoutParams(params);

        imageView.setOnClickListener(new ImageAdClickListener(this));

        tapView.addView(imageView);
    }

    @Override
    public final boolean isInline() {
        return true;
    }

    @Override
    protected final void release() {
        // imageView exists only after show, so calling release before show throws
        // NullPointerException.
        imageView.setOnClickListener(null);
    }
}
