package com.evridex.webtv.tap;

final class AdClickListener implements AdEventListener {
    final TapView view;

    AdClickListener(TapView view) {
        this.view = view;
    }

    @Override
    public final void onProgress(String url, long timestamp) {
        TapView target = this.view;
        TapManager.getInstance().getLogger().logInfo("Ad clicked: " + url + " , " + target.describe());
        TapManager manager = target.adManager;
        new AdActionTask(manager, target, url, timestamp).execute();
    }
}
