/*
 * Defers a forceLogout request. The constructor snapshots the client type, version and VNO name,
 * and call() later hands them in that order to the factory's source, returning its reply as the
 * operation's result.
 */
package com.evridex.avea.client;

import com.evridex.iiscache.model.ClientType;
import com.evridex.soap.AsyncOperation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Operation that calls forceLogout with the captured client type, client version and VNO name.
 */
final class ForceLogoutCall extends AsyncOperation {
    
    final CallFactory factory;
    final ClientType clientType;
    final String clientVersion;
    final String vnoName;
    
    ForceLogoutCall(CallFactory factory, ClientType clientType, String clientVersion, String vnoName) {
        this.factory = factory;
        this.clientType = clientType;
        this.clientVersion = clientVersion;
        this.vnoName = vnoName;
    }

    @Override
    public final Object call() throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
        
        // factory.source is read at run time, not at construction, so the source in place when the
        // operation runs is the one used.
        return factory.source.forceLogout(clientType, clientVersion, vnoName);
    }
}
