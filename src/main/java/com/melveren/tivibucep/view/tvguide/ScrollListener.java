/*
 * Receives a scroll view's new horizontal and vertical offsets in pixels.
 */
package com.melveren.tivibucep.view.tvguide;

public abstract interface ScrollListener
{

    public abstract void onScrolled(int x, int y);

}
