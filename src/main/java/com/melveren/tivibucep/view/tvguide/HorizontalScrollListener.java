/*
 * On horizontal scroll, loads strips that came into view and selects the day under the viewport's
 * center.
 */
package com.melveren.tivibucep.view.tvguide;

final class HorizontalScrollListener implements ScrollListener {
    final TvGuideComponent component;

    HorizontalScrollListener(TvGuideComponent tvGuideComponent) {
        component = tvGuideComponent;
    }

    public final void onScrolled(int x, int y) {
        TvGuideComponent.updateVisibleStrips(component);
        // E.g. width 800, x 3500, dayWidth 3840 gives (400 + 3500) / 3840 = day 1.
        int day = (component.horizontalScroller.getWidth() / 2 + x)
                / component.dayWidth;
        if (day != component.selectedDay)
            TvGuideComponent.changeDay(component, day);
    }
}
