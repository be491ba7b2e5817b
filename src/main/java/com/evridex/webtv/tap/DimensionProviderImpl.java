/*
 * Converts a fixed 320 by 50 dp ad size into pixels for the given display density.
 */
package com.evridex.webtv.tap;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Implementation of DimensionProvider that is used to calculate dimensions of
 * TapView instances
 */
public final class DimensionProviderImpl implements DimensionProvider {

    private final int dpWidth = 320;
    private final int dpHeight = 50;

    @Override
    public final int toPixelWidth(DisplayMetrics metrics) {
        // COMPLEX_UNIT_DIP scales by metrics.density. At density 2.625 the width is 840 px, and
        // the height of 131.25 is rounded by Math.round to 131 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, metrics));
    }

    @Override
    public final int toPixelHeight(DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, metrics));
    }
}
