/*
 * Defines the pluggable step that turns a TapMediaResponse into a displayable AdSlot for a
 * TapManager, with a ready-made default implementation.
 */
package com.evridex.webtv.tap;

import com.evridex.iiscache.model.TapMediaResponse;

/**
 * A factory interface that must be implemented to create AdSlot instances
 */
public interface AdFactory {

    /**
     * Single shared AdFactoryImpl instance; that class has no fields, so one instance can serve
     * every call.
     */
    AdFactory DEFAULT_FACTORY = new AdFactoryImpl();

    /**
     * Creates a AdSlot from a TapMediaResponse
     *
     * @param tap               TapManager instance that requested the AdSlot creation
     * @param mediaResponse     TapMediaResponse of the ad
     *
     * @return AdSlot instance
     *
     * @throws Exception if a valid AdSlot could not be created from the
     *                   given response
     */
    AdSlot createAd(TapManager tap, TapMediaResponse mediaResponse);
}
