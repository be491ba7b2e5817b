/*
 * A ScrollView that passes each new scroll offset to one optional ScrollListener, so another
 * component can follow vertical scrolling. Setting a listener replaces the earlier one, and null
 * stops forwarding.
 */
package com.melveren.tivibucep.view.tvguide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView
{

    private ScrollListener scrollListener;

    public CustomScrollView(Context context)
    {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public final void setScrollListener(ScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // Superclass handling runs before the listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScrolled(l, t);
    }

}
