/*
 * Defers a logOut request until the AsyncOperation runs. The factory's source answers it, and its
 * IO, reflection and XML parsing exceptions pass straight out of call().
 */
package com.evridex.avea.client;

import com.evridex.soap.AsyncOperation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Operation that calls logOut on the factory's source when run and returns its result.
 */
final class LogOutCall extends AsyncOperation {
    
    final CallFactory factory;
    
    LogOutCall(CallFactory factory) {
        this.factory = factory;
    }

    @Override
    public final Object call() throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
        
        return factory.source.logOut();
    }
}
