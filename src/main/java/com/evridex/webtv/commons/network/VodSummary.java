package com.evridex.webtv.commons.network;

import com.evridex.iiscache.model.AccountInfo;
import com.evridex.webtv.commons.util.TokenEncoder;

/**
 * Account values copied from AccountInfo once. id and deviceId come from the constructor arguments,
 * not from the config.
 */
public final class VodSummary {

    public final String id;
    public final String deviceId;
    public final String userId;
    public final String primaryPop;
    public final String secondaryPop;
    public final boolean useToken;
    public final String token;
    /**
     * Signed with the nonce into a ping request: the login's token.
     */
    public final String requestKey;
    /**
     * Signed after the nonce into a ping reply's digest: the TokenEncoder encoding of the token.
     */
    public final String responseKey;
    public final String codHomeCategoryId;
    public final String accountId;
    public final String accountServiceId;
    
    public VodSummary(String accountId, String deviceId, AccountInfo config) {

        this.id = accountId;
        this.deviceId = deviceId;
        this.userId = config.getUserId();
        this.primaryPop = config.getPrimaryPop();
        this.secondaryPop = config.getSecondaryPop();
        this.useToken = config.isUseToken();
        this.token = config.getToken();
        this.requestKey = token;
        // responseKey holds the TokenEncoder encoding of token, computed once here.
        this.responseKey = new TokenEncoder().encode(token);
        this.codHomeCategoryId = config.getCodHomeCategoryId();
        this.accountId = config.getAccountId();
        this.accountServiceId = config.getAccountServiceId();
    }
}
