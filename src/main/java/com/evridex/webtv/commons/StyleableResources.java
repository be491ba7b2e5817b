/*
 * Holds a zero constant and a one-element attribute array taken from this package's R class.
 */
package com.evridex.webtv.commons;

public final class StyleableResources {

    public static final int styleableNone = 0;
    
    public static final int[] styleableAttrs = { R.attr.slotName };
}
