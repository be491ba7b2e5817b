/*
 * On vertical scroll, loads newly visible strips and scrolls the channel column to the same y, so
 * logos stay level with their rows.
 */
package com.melveren.tivibucep.view.tvguide;

final class VerticalScrollListener implements ScrollListener {
    final TvGuideComponent component;

    VerticalScrollListener(TvGuideComponent tvGuideComponent) {
        component = tvGuideComponent;
    }

    public final void onScrolled(int x, int y) {
        TvGuideComponent.updateVisibleStrips(component);
        component.channelsContainer.scrollTo(0, y);
    }
}
