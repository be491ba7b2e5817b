/*
 * A ListenerDispatcher tied to a VodStore, which dispatches through it after each favorites
 * change.
 */
package com.evridex.webtv.commons.network;

import com.evridex.webtv.commons.util.ListenerDispatcher;

final class FavoriteRefresher extends ListenerDispatcher {
    
    final VodStore store;

    FavoriteRefresher(VodStore store) {
        this.store = store;
    }
}
