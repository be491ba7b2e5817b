/*
 * Gives a ProgressBar whose drawable redraw requests always invalidate the whole view, bypassing
 * the base class's own handling.
 */
package com.evridex.webtv.commons.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * ProgressBar that invalidates the whole view whenever its drawable asks to be redrawn.
 */
public class CustomCircularProgressIndicator
        extends ProgressBar {

    public CustomCircularProgressIndicator(Context context) {
        super(context);
    }

    public CustomCircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCircularProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void invalidateDrawable(Drawable d){
        // Because super is not called, a redraw request from any drawable, not only this bar's
        // own, triggers a full repaint.
        invalidate();
    }

}
