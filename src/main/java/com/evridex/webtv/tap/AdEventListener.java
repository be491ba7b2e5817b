package com.evridex.webtv.tap;

public interface AdEventListener {
    /**
     * Receives a click on the ad, keyed by the ad's first media id, with the playback position.
     */
    void onAdClicked(String mediaId, long position);
}
