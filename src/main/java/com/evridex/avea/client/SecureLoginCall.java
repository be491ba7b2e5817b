package com.evridex.avea.client;

import com.evridex.iiscache.model.ClientType;
import com.evridex.soap.AsyncOperation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Operation that forwards its seven values to secureLogin in constructor order.
 * CallFactory.fetchVods fills them by position, so the field names only mark slots. For example,
 * its accessToken arrives as sortOrder.
 */
final class SecureLoginCall extends AsyncOperation {
    
    final CallFactory factory;
    final ClientType clientType;
    final String userId;
    final int pageSize;
    final String sortOrder;
    final String category;
    final String filter;
    final String search;
    
    SecureLoginCall(CallFactory factory, ClientType clientType, String userId, int pageSize, 
            String sortOrder, String category, String filter, String search) {
        
        this.factory = factory;
        this.clientType = clientType;
        this.userId = userId;
        this.pageSize = pageSize;
        this.sortOrder = sortOrder;
        this.category = category;
        this.filter = filter;
        this.search = search;
    }

    @Override
    public final Object call() throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
        
        return factory.source.secureLogin(clientType, userId, pageSize, sortOrder, category, filter, search);
    }
}
