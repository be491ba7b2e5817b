/*
 * Carries the arguments of one portal login until the AsyncOperation is run. call() then passes
 * them to the factory source's securePortalLogin and returns its reply, letting its checked
 * exceptions escape.
 */
package com.evridex.avea.client;

import com.evridex.iiscache.model.ClientType;
import com.evridex.soap.AsyncOperation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Operation that forwards its eight values to securePortalLogin in constructor order.
 * CallFactory.securePortalLogin fills them by position.
 */
final class SecurePortalLoginCall extends AsyncOperation {
    
    final CallFactory factory;
    /**
     * The one value SecureLoginCall does not carry; it leads the argument list.
     */
    final String msisdn;
    final ClientType clientType;
    final String clientVersion;
    final int languageId;
    final String resolution;
    final String nonce;
    final String requestAuth;
    final String vnoName;
    
    /**
     * Six of the nine parameters are Strings, so a swap between any two still compiles. The order
     * must match both securePortalLogin and the call in CallFactory.
     */
    SecurePortalLoginCall(CallFactory factory, String msisdn, ClientType clientType, String clientVersion,
            int languageId, String resolution, String nonce, String requestAuth, String vnoName) {
        
        this.factory = factory;
        this.msisdn = msisdn;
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
        
        return factory.source.securePortalLogin(msisdn, clientType, clientVersion, languageId, resolution, nonce, requestAuth, vnoName);
    }
}
