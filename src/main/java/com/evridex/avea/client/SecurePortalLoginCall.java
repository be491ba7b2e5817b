package com.evridex.avea.client;

import com.evridex.iiscache.model.ClientType;
import com.evridex.soap.AsyncOperation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Operation that forwards its eight values to securePortalLogin in constructor order.
 * CallFactory.fetchPage fills them by position: accessToken arrives as sortOrder, accountId as
 * filter and routerMac as category.
 */
final class SecurePortalLoginCall extends AsyncOperation {
    
    final CallFactory factory;
    final String pageId;
    final ClientType clientType;
    final String userId;
    final int pageSize;
    final String sortOrder;
    final String filter;
    final String category;
    final String search;
    
    SecurePortalLoginCall(CallFactory factory, String pageId, ClientType clientType, String userId,
            int pageSize, String sortOrder, String filter, String category, String search) {
        
        this.factory = factory;
        this.pageId = pageId;
        this.clientType = clientType;
        this.userId = userId;
        this.pageSize = pageSize;
        this.sortOrder = sortOrder;
        this.filter = filter;
        this.category = category;
        this.search = search;
    }

    @Override
    public final Object call() throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
        
        return factory.source.securePortalLogin(pageId, clientType, userId, pageSize, sortOrder, filter, category, search);
    }
}
