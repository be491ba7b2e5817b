/*
 * Stand-in for Google Play services' banner view (not served here): loadAd shows a plain
 * placeholder banner in place of an ad; no network is used.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PublisherAdView extends TextView {

    public PublisherAdView(Context context) {
        this(context, null);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void loadAd(PublisherAdRequest request) {
        setBackgroundColor(Color.rgb(255, 204, 0));
        setTextColor(Color.BLACK);
        setText("Reklam");
        setVisibility(VISIBLE);
    }

    /**
     * Only hides the view here; the library's destroy also releases the ad.
     */
    public void destroy() {
        setVisibility(GONE);
    }
}
