package com.evridex.avea.client;

import com.evridex.iiscache.model.ClientType;
import com.evridex.soap.AsyncOperation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Operation that calls forceLogout with the captured client type, id and PIN.
 * CallFactory.fetchDetails supplies its accountId as userId.
 */
final class ForceLogoutCall extends AsyncOperation {
    
    final CallFactory factory;
    final ClientType clientType;
    final String userId;
    final String codPin;
    
    ForceLogoutCall(CallFactory factory, ClientType clientType, String userId, String codPin) {
        this.factory = factory;
        this.clientType = clientType;
        this.userId = userId;
        this.codPin = codPin;
    }

    @Override
    public final Object call() throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
        
        return factory.source.forceLogout(clientType, userId, codPin);
    }
}
