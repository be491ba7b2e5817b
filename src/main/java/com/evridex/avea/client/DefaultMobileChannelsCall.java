/*
 * Wraps one request for the default mobile channels as an AsyncOperation. The factory is captured
 * at construction, but its source is read only when call() runs.
 */
package com.evridex.avea.client;

import com.evridex.soap.AsyncOperation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Operation that returns the result of getDefaultMobileChannels from the factory's source when
 * run.
 */
final class DefaultMobileChannelsCall extends AsyncOperation {
    
    final CallFactory factory;
    
    DefaultMobileChannelsCall(CallFactory factory) {
        this.factory = factory;
    }

    @Override
    public final Object call() throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
        
        // The source's reply is returned unchanged as the operation's result, and its checked
        // exceptions pass straight out of call().
        return factory.source.getDefaultMobileChannels();
    }
}
