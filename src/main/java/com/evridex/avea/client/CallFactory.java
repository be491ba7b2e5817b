package com.evridex.avea.client;

import com.evridex.iiscache.model.ClientType;
import com.evridex.iiscache.model.Reminder;
import com.evridex.mobile.api.soap.client.ClientServices;
import com.evridex.soap.AsyncOperation;

/**
 * Creates one-shot operations. Each operation holds its arguments and makes a single request on
 * the source service only when call() runs. Creating one sends nothing.
 */
public final class CallFactory {
    
    final ClientServices source;
    
    public CallFactory(ClientServices source) {
        this.source = source;
    }
    
    public final AsyncOperation fetchAll() {
        
        return new DefaultCall(this);
    }
    
    public final AsyncOperation fetchById(long guid) {
        
        return new TimedCall(this, guid);
    }
    
    /**
     * Arguments are passed on by position. For example, accessToken lands in VodListCall.sortOrder
     * and channelId lands in search.
     */
    public final AsyncOperation fetchVods(ClientType cType, String userId, int width, String accessToken, 
            String accountId, String number, String channelId) {
        
        return new VodListCall(this, cType, userId, width, accessToken, accountId, number, channelId);
    }
    
    public final AsyncOperation fetchDetails(ClientType cType, String accountId, String codPin) {
        
        return new DetailsCall(this, cType, accountId, codPin);
    }
    
    /**
     * The returned operation passes the reminder to removeEpgReminder.
     */
    public final AsyncOperation fetchCategory(Reminder reminder) {
        
        return new CategoryCall(this, reminder);
    }
    
    /**
     * By position, vendorCode becomes PageCall.pageId and routerMac becomes category.
     */
    public final AsyncOperation fetchPage(String vendorCode, ClientType cType, String userId, int width,
            String accessToken, String accountId, String routerMac, String serviceDefId) {
        
        return new PageCall(this, vendorCode, cType, userId, width, accessToken, accountId, routerMac, serviceDefId);
    }
    
    public final AsyncOperation fetchCategories() {
        
        return new AllCategoriesCall(this);
    }
}
