/*
 * Adds no behaviour to View. The one-argument constructor serves creation from code, and the
 * AttributeSet form serves inflation from a layout.
 */
package com.evridex.webtv.tap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A transparent view laid over the ad video that takes the taps and gestures meant for the ad.
 */
public final class GlassPaneView extends View {

    public GlassPaneView(Context context) {
        super(context);
    }

    public GlassPaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
