/*
 * Lets callers convert the tap ad view's size into pixels for a given display.
 */
package com.evridex.webtv.tap;

import android.util.DisplayMetrics;

/**
 * Interface to provide dimension functions for Tap Ad Views
 */
public interface DimensionProvider {

    /**
     * Default instance that converts a fixed 320 by 50 dp size; see DimensionProviderImpl.
     */
    DimensionProvider DEFAULT_DIMENSIONS = new DimensionProviderImpl();

    /**
     * @param metrics DisplayMetrics of the current display
     *
     * @return pixel width of the tap ad view
     */
    int toPixelWidth(DisplayMetrics metrics);

    /**
     * @param metrics DisplayMetrics of the current display
     *
     * @return pixel height of the tap ad view
     */
    int toPixelHeight(DisplayMetrics metrics);
}
