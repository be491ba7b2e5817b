/*
 * Shows an animated GIF ad as a GifView pinned to the TapView's top-left corner at the requested
 * size, with clicks going to a GifAdClickListener. It counts as inline, so discarding it reports
 * Success.
 */
package com.evridex.webtv.tap;

import android.content.Context;
import android.widget.RelativeLayout;

import com.evridex.iiscache.model.TapMediaResponse;

import java.util.HashMap;

public final class GifAd extends AdSlot {

    private GifView gifView;
    private GifDecoder gifSource;
    public GifAd(TapMediaResponse adData, GifDecoder gifSource) {
        super(adData);
        this.gifSource = gifSource;
    }

    @Override
    public final void show(TapView owner, int width, int height, HashMap extras, boolean touchEnabled) {
        Context context = owner.getContext();
        gifView = new GifView(context);
        gifView.setGifSource(gifSource);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        gifView.setLayoutParams(layoutParams);
        gifView.setOnClickListener(new GifAdClickListener(GifAd.this));
        owner.addView(gifView);
    }

    @Override
    public final boolean isInline() {
        return true;
    }

    @Override
    protected final void release() {
        // show must have run first, since gifView is only created there. clear recycles the
        // decoder's frames, so the decoder reference is dropped too.
        gifView.clear();
        gifView.setOnClickListener(null);
        gifView = null;
        gifSource = null;
    }
}
