/*
 * Logs each ad click and starts a new action task for it, so every click makes its own background
 * request through the view's manager.
 */
package com.evridex.webtv.tap;

final class AdClickListener implements AdEventListener {
    final TapView view;

    AdClickListener(TapView view) {
        this.view = view;
    }

    @Override
    public final void onAdClicked(String mediaId, long position) {
        TapManager.getInstance().getLogger().logInfo("Ad clicked: " + mediaId + " , " + view.describe());
        new AdActionTask(view.adManager, view, mediaId, position).execute();
    }
}
