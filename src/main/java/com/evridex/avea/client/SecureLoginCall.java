/*
 * Carries the arguments of one secure login until the AsyncOperation is run. call() then reads the
 * factory's current source and returns whatever its secureLogin call gives back. IO, reflection
 * and XML parsing exceptions escape to the caller.
 */
package com.evridex.avea.client;

import com.evridex.iiscache.model.ClientType;
import com.evridex.soap.AsyncOperation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Operation that forwards its seven values to secureLogin in constructor order.
 * CallFactory.secureLogin fills them by position.
 */
final class SecureLoginCall extends AsyncOperation {
    
    final CallFactory factory;
    final ClientType clientType;
    final String clientVersion;
    /**
     * The only primitive among the values; it is forwarded as given, with no range check here.
     */
    final int languageId;
    final String resolution;
    final String nonce;
    final String requestAuth;
    final String vnoName;
    
    /**
     * Five of the parameters are Strings, so two of them swapped here or at the caller still
     * compile. Keep this order aligned with secureLogin's.
     */
    SecureLoginCall(CallFactory factory, ClientType clientType, String clientVersion, int languageId, 
            String resolution, String nonce, String requestAuth, String vnoName) {
        
        this.factory = factory;
        this.clientType = clientType;
        this.clientVersion = clientVersion;
        this.languageId = languageId;
        this.resolution = resolution;
        this.nonce = nonce;
        this.requestAuth = requestAuth;
        this.vnoName = vnoName;
    }

    @Override
    public final Object call() throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
        
        return factory.source.secureLogin(clientType, clientVersion, languageId, resolution, nonce, requestAuth, vnoName);
    }
}
