/*
 * Exposes three layout resource ids from this package's R class as constants named main, list and
 * detail.
 */
package com.evridex.webtv.commons;

public final class LayoutResources {

    public static final int layoutMainId = R.layout.tap_ad_label;
    public static final int layoutListId = R.layout.remote_image_placeholder;
    public static final int layoutDetailId = R.layout.tap_video_ad;
}
