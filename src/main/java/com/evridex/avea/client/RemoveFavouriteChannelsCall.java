package com.evridex.avea.client;

import com.evridex.soap.AsyncOperation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Operation that passes the id captured from CallFactory.fetchById to removeFavouriteChannels when
 * run.
 */
final class RemoveFavouriteChannelsCall extends AsyncOperation {
    
    final CallFactory factory;
    final long id;
    
    RemoveFavouriteChannelsCall(CallFactory factory, long id) {
        this.factory = factory;
        this.id = id;
    }

    @Override
    public final Object call() throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
        
        return factory.source.removeFavouriteChannels(id);
    }
}
