/*
 * Treats a scroll as horizontal only when its horizontal distance is more than twice its vertical
 * one. For example, 30 and 10 is horizontal, while 30 and 20 is not. Taking the absolute values
 * makes the sign of the distances irrelevant.
 */
package com.melveren.tivibucep.view.tvguide;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HorScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorScroller scroller;

    HorScrollGestureListener(HorScroller horScroller) {
        scroller = horScroller;
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float xDiff,
            float yDiff)
    {
        boolean horizontal = false;
        try {
            if (Math.abs(xDiff) > Math.abs(2f * yDiff))
                horizontal = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return horizontal;
    }
}
