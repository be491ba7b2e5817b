/*
 * Cache loader for channel images: a Channel key is resolved by its channel id through the
 * reminder manager's context, and any other key loads null.
 */
package com.evridex.webtv.commons.network;

import com.evridex.webtv.commons.util.AsyncCache;

final class PosterLoader extends AsyncCache {

    final ReminderManager manager;

    PosterLoader(ReminderManager manager) {
        this.manager = manager;
    }

    @Override
    protected final Object load(Object key) {

        if (key instanceof Channel == false) {
            return null;
        }

        Channel channel = (Channel) key;
        return manager.context.loadBitmap(channel.getChannelId());
    }
}
