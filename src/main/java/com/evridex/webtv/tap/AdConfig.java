/*
 * Holds the per-slot ad settings that TapView and VideoAd read directly within the package. Only
 * package code can construct one. autoRotate and enabledGlobally take the static defaults at
 * construction.
 */
package com.evridex.webtv.tap;

public final class AdConfig {
    public static final DimensionProvider DEFAULT_SIZE = DimensionProvider.DEFAULT_DIMENSIONS;
    private static boolean defaultAutoRotate = false;
    private static boolean defaultEnabled = false;
    String label;
    String inventoryItemId;
    String adTag;
    String billingType;
    String blindId;
    String publisherId;

    boolean autoRotate = defaultAutoRotate;
    boolean active = true;
    boolean spinOnce = false;
    DimensionProvider size = DEFAULT_SIZE;
    AdFactory adFactory = AdFactory.DEFAULT_FACTORY;
    private boolean enabledGlobally = defaultEnabled;

    AdConfig() {
    }

    public final boolean isEnabledGlobally() {
        return enabledGlobally;
    }
}
