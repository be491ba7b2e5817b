package com.evridex.webtv.tap;

public interface AdEventListener {
    /**
     * Receives ad playback progress keyed by the ad's first media id.
     */
    void onProgress(String mediaId, long time);
}
