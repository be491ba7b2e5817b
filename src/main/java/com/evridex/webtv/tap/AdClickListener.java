package com.evridex.webtv.tap;

final class AdClickListener implements AdEventListener {
    final TapView view;

    AdClickListener(TapView view) {
        this.view = view;
    }

    @Override
    public final void onAdClicked(String mediaId, long position) {
        TapView target = this.view;
        TapManager.getInstance().getLogger().logInfo("Ad clicked: " + mediaId + " , " + target.describe());
        TapManager manager = target.adManager;
        new AdActionTask(manager, target, mediaId, position).execute();
    }
}
