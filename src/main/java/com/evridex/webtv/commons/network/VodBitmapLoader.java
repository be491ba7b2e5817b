/*
 * Cache loader for VOD posters: a Vod key loads through the store's AppContext, and any other key
 * loads null.
 */
package com.evridex.webtv.commons.network;

import com.evridex.webtv.commons.util.AsyncCache;

final class VodBitmapLoader extends AsyncCache {
    
    final VodStore store;

    VodBitmapLoader(VodStore store) {
        
        this.store = store;
    }

    @Override
    protected final Object load(Object key) {

        if (key instanceof Vod == false) {
            return null;
        }

        Vod vod = (Vod) key;
        return store.appContext.loadBitmap(vod);
    }
}
