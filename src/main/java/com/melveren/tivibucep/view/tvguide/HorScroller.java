/*
 * A HorizontalScrollView that takes over a drag only when the superclass would intercept it and a
 * gesture detector judges the movement mostly horizontal. Steeper drags are left to the views
 * inside it. Each scroll offset change goes to one optional ScrollListener.
 */
package com.melveren.tivibucep.view.tvguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorScroller extends HorizontalScrollView
{

    private GestureDetector gestureDetector;

    private ScrollListener scrollListener;

    public HorScroller(Context context)
    {
        super(context);
        initGestureDetector();
    }

    public HorScroller(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initGestureDetector();
    }

    public HorScroller(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    /**
     * Shared by all three constructors so the detector exists before any touch arrives.
     */
    private void initGestureDetector()
    {
        gestureDetector = new GestureDetector(new HorScrollGestureListener(this));
    }

    public final void setScrollListener(ScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // The detector sees every event; a drag is taken only while it finds it mostly horizontal.
        boolean horizontal = gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev) && horizontal;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // The listener gets the new offsets after the superclass has applied them.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScrolled(l, t);
    }

}
