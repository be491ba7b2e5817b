/*
 * Wraps a PublisherAdView, which is inflated from a layout, so that callers can request and
 * release an ad without touching the ad SDK. Each constructor inflates the layout into this frame
 * and keeps the ad view. loadAd then builds a request and passes it to that view, and destroyAd
 * passes the destroy call to it.
 */
package com.melveren.tivibucep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.avea.tivibu.R;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdViewWrapper extends FrameLayout {

    private PublisherAdView adView;

    public AdViewWrapper(Context context) {
        super(context);
        initView(context);
    }

    public AdViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The layout is inflated with attachToRoot set to true, so the call returns this wrapper and
     * findViewById searches its new children. adView stays null if the layout has no gms_ad_view.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_ad_wrapper, this, true);
        adView = (PublisherAdView) view.findViewById(R.id.gms_ad_view);
    }

    public final void loadAd() {
        // A new request is built on every call. The builder marks the given device id as a test
        // device for the request.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("BAA0169A23656B09329C5E0B26C6C861")
                .build();

        adView.loadAd(adRequest);
    }

    public final void destroyAd() {
        adView.destroy();
    }
}
