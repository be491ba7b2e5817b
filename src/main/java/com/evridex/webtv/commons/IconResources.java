/*
 * Exposes one drawable resource id from this package's R class as a constant.
 */
package com.evridex.webtv.commons;

public final class IconResources {

    public static final int iconId = R.drawable.tap_skip;
}
