/*
 * Forms the base for one ad shown inside a TapView, wrapping its TapMediaResponse and keying
 * clicks by the first media id. Subclasses supply show and release. The defaults describe an ad
 * that cannot skip, has no timing or controls, and reports zero positions.
 */
package com.evridex.webtv.tap;

import com.evridex.iiscache.model.TapMediaInfo;
import com.evridex.iiscache.model.TapMediaResponse;

import java.util.HashMap;

abstract class AdSlot {

    protected final void reportClick(long position) {
        if(listener != null)
            listener.onAdClicked(this.adKey, position);
    }

    private AdEventListener listener;

    public abstract void show(TapView owner, int width, int height, HashMap extras, boolean touchEnabled);

    public void setListener(AdEventListener listener){
        this.listener = listener;
    }

    public abstract boolean isInline();

    protected abstract void release();

    public boolean canSkip() {
        return false;
    }

    public long getFinishPosition() {
        return 0L;
    }

    public long getUserSpecifiedStart() {
        return 0L;
    }

    public String getName() {
        return adData.getDialogId();
    }

    public boolean isTimed() {
        return false;
    }

    public boolean hasControls() {
        return false;
    }

    private String adKey;
    private TapMediaResponse adData;

    public TapMediaResponse getAdData() {
        return adData;
    }

    public AdSlot(TapMediaResponse adData){
        this.adData = adData;
        // The media list needs a first element of type TapMediaInfo; an empty list makes get(0)
        // throw.
        this.adKey = ((TapMediaInfo)adData.getMediaList().get(0)).getMediaId();
    }

    public final int getMaxReplays() {
        return adData.getNTrip();
    }

    public final int getDurationSeconds() {
        return adData.getMaxDuration();
    }

    /**
     * The listener is dropped before release, so reportClick no longer reaches it afterwards.
     */
    public final void dispose() {
        listener = null;
        release();
    }

}
