/*
 * Supplies a Bitmap on demand through a single no-argument call.
 */
package com.evridex.webtv.commons.view;

import android.graphics.Bitmap;

public interface BitmapSupplier {
    Bitmap getBitmap();
}
