/*
 * Builds the client's remote operations: each public method returns a new AsyncOperation object
 * for one call, carrying the method's arguments. Every call object is given this factory, whose
 * package-visible source field holds one shared ClientServices, so all operations built here reach
 * the same ClientServices instance. Nothing is cached between calls.
 */
package com.evridex.avea.client;

import com.evridex.iiscache.model.ClientType;
import com.evridex.iiscache.model.Reminder;
import com.evridex.mobile.api.soap.client.ClientServices;
import com.evridex.soap.AsyncOperation;

public final class CallFactory {
    
    /**
     * Package-visible, and each call object receives this factory, so that object can reach it.
     */
    final ClientServices source;
    
    public CallFactory(ClientServices source) {
        this.source = source;
    }
    
    /**
     * A new operation on every call, so two calls give two separate operations.
     */
    public final AsyncOperation getDefaultMobileChannels() {
        
        return new DefaultMobileChannelsCall(this);
    }
    
    public final AsyncOperation removeFavouriteChannels(long channelId) {
        
        return new RemoveFavouriteChannelsCall(this, channelId);
    }
    
    /**
     * Arguments are passed on by position, in the order secureLogin takes them.
     */
    public final AsyncOperation secureLogin(ClientType clientType, String clientVersion, int languageId, String resolution, 
            String nonce, String requestAuth, String vnoName) {
        
        return new SecureLoginCall(this, clientType, clientVersion, languageId, resolution, nonce, requestAuth, vnoName);
    }
    
    /**
     * Carries only the client type, version and vnoName, a subset of the login arguments.
     */
    public final AsyncOperation forceLogout(ClientType clientType, String clientVersion, String vnoName) {
        
        return new ForceLogoutCall(this, clientType, clientVersion, vnoName);
    }
    
    public final AsyncOperation removeEpgReminder(Reminder reminder) {
        
        return new RemoveEpgReminderCall(this, reminder);
    }
    
    /**
     * Arguments are passed on by position, in the order securePortalLogin takes them.
     */
    public final AsyncOperation securePortalLogin(String msisdn, ClientType clientType, String clientVersion, int languageId,
            String resolution, String nonce, String requestAuth, String vnoName) {
        
        // msisdn comes first, ahead of the same seven values that secureLogin passes on.
        return new SecurePortalLoginCall(this, msisdn, clientType, clientVersion, languageId, resolution, nonce, requestAuth, vnoName);
    }
    
    /**
     * The operation gets only the factory and no further arguments.
     */
    public final AsyncOperation logOut() {
        
        return new LogOutCall(this);
    }
}
