/*
 * Immutable pair of a Vod and whether it was added to favorites (true) or removed (false).
 */
package com.evridex.webtv.commons.network;

public final class FavoriteEvent {
    
    public final Vod vod;
    public final boolean added;
    
    FavoriteEvent(Vod vod, boolean added) {
        this.vod = vod;
        this.added = added;
    }
}
