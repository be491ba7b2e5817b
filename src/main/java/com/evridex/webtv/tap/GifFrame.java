/*
 * Pairs one composited GIF frame bitmap with its display delay in milliseconds.
 */
package com.evridex.webtv.tap;

import android.graphics.Bitmap;

/**
 * Simple frame containing bitmap and delay information
 */
final class GifFrame {

    public Bitmap bitmap;
    public int delay;

    public GifFrame(Bitmap bitmap, int delay) {
        this.bitmap = bitmap;
        this.delay = delay;
    }
}
