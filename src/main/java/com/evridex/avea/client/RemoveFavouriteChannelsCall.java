/*
 * Defers removal of one channel from the favourites: the id is stored at construction and passed
 * on only when call() runs, and the source's reply becomes the result.
 */
package com.evridex.avea.client;

import com.evridex.soap.AsyncOperation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Operation that passes the channel id captured at construction to removeFavouriteChannels when
 * run.
 */
final class RemoveFavouriteChannelsCall extends AsyncOperation {
    
    final CallFactory factory;
    /**
     * A primitive long, so the id cannot be null; it is forwarded with no check.
     */
    final long channelId;
    
    RemoveFavouriteChannelsCall(CallFactory factory, long channelId) {
        this.factory = factory;
        this.channelId = channelId;
    }

    @Override
    public final Object call() throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
        
        return factory.source.removeFavouriteChannels(channelId);
    }
}
