/*
 * Copies the settings of a backend ClientConfiguration into fields once, at construction, so later
 * reads are plain getters that do not go back to the response. The constructor keeps the response
 * and immediately runs loadSettings. That method picks the client id from the language list, maps
 * each recognised key-value pair onto one field, and copies the rating server configuration. Keys
 * not listed are ignored, and a setting whose key is absent keeps its Java default, 0 or null.
 * Other code reads the values through AppContext.getConfig; PingScheduler, for one, derives its
 * ping interval from getPingPeriod.
 */
package com.evridex.webtv.commons.network;

import com.evridex.iiscache.model.ClientConfiguration;
import com.evridex.iiscache.model.CommonOperationsConfig;
import com.evridex.iiscache.model.KeyValue;
import com.evridex.iiscache.model.RatingServerConfig;

import java.util.Iterator;
import java.util.List;

/*
 * A holder class for the settings provided by the backend.
 */
public final class AppConfig {

    /**
     * Creates a new set of configuration settings for this application.
     *
     * @param response - the server response
     */
    public AppConfig(final ClientConfiguration response) {
        // Must be set before loadSettings runs, since that method reads every setting from this
        // field.
        this.source = response;
        // Any exception thrown while loading, such as one from a non-numeric timeout, propagates
        // out of the constructor, so no half-filled instance is returned.
        loadSettings();
    }

    private void loadSettings() {

        // take the id of the first entry that is marked as the client default.
        final List languages = this.source.getLanguageInfos();
        // The list is raw, so each element is cast, and an element of another type throws
        // ClassCastException. If no entry qualifies, clientId stays 0.
        for(final Iterator i = languages.iterator(); i.hasNext(); ) {
            final CommonOperationsConfig language = (CommonOperationsConfig) i.next();
            // Both the flag and its value are checked. With entries whose default fields are 0, 1
            // and 1, the second entry's id is taken and the loop stops there.
            if(language.isClientDefaultFieldSpecified() && (language.getClientDefaultField() == 1)) {
                this.clientId = language.getLanguageIdField();
                break;
            }
        }

        // each configuration detail is a simple key-value pair; map the known keys into local
        // state for future reference.
        final List configurations = this.source.getConfigObjects();
        // Entries are applied in list order, so a key that appears twice ends up with the later
        // value. Keys matching no constant are skipped.
        for(final Iterator i = configurations.iterator(); i.hasNext(); ) {
            final KeyValue entry = (KeyValue) i.next();
            final String key = entry.getKey();
            // Matching uses String.equals on the constant, so keys are case-sensitive and a null
            // key matches nothing.
            if(KEY_LOG_TIMEOUT.equals(key)) {
                // Integer.parseInt throws NumberFormatException for a null, empty or non-numeric
                // value, which also stops the remaining keys from being read.
                this.logTimeout = Integer.parseInt(entry.getValue());
            }
            else if(KEY_POST_TIMEOUT.equals(key)) {
                this.postTimeout = Integer.parseInt(entry.getValue());
            }
            else if(KEY_PING_PERIOD.equals(key)) {
                this.pingPeriod = Integer.parseInt(entry.getValue());
            }
            else if(KEY_CLIENT_VERSION.equals(key)) {
                this.clientVersion = entry.getValue();
            }
            else if(KEY_SERVER_TIME.equals(key)) {
                this.serverTime = entry.getValue();
            }
            else if(KEY_MOBILE_SUBSCRIPTION_URL.equals(key)) {
                this.mobileSubscriptionUrl = entry.getValue();
            }
            else if(KEY_MOBILE_PASSWORD_RETRIEVAL_URL.equals(key)) {
                this.mobilePasswordRetrievalUrl = entry.getValue();
            }
            else if(KEY_MOBILE_PASSWORD_RENEWAL_URL.equals(key)) {
                this.mobilePasswordRenewalUrl = entry.getValue();
            }
            else if(KEY_MOBILE_SUBSCRIPTION_BANNER_URL.equals(key)) {
                this.mobileSubscriptionBannerUrl = entry.getValue();
            }
            else if(KEY_TAP_CONFIG.equals(key)) {
                this.tapConfig = entry.getValue();
            }
            else if(KEY_SECURITY_SESSION_KEY.equals(key)) {
                this.securitySessionKey = entry.getValue();
            }
            else if(KEY_MOBILE_MY_SUBSCRIPTION_URL.equals(key)) {
                this.mobileMySubscriptionUrl = entry.getValue();
            }
            else if(KEY_MOBILE_FAQ_URL.equals(key)) {
                this.mobileFaqUrl = entry.getValue();
            }
            else if(KEY_SSO_URL.equals(key)) {
                this.ssoUrl = entry.getValue();
            }
            else if(KEY_OTT_FAQ_URL.equals(key)) {
                this.ottFaqUrl = entry.getValue();
            }
            else if(KEY_OTT_MY_SUBSCRIPTION_URL.equals(key)) {
                this.ottMySubscriptionUrl = entry.getValue();
            }
            else if(KEY_MUSIC_CATEGORY_IDS.equals(key)) {
                // Filled from the key held in KEY_MUSIC_CATEGORY_IDS, whose text differs from this
                // field's name.
                this.musicCategoryIds = entry.getValue();
            }
            else if(KEY_TEKRAR_IZLE_CATEGORY_IDS.equals(key)) {
                this.tekrarIzleCategoryIds = entry.getValue();
            }
            else if(KEY_DEFAULT_CATEGORY_IDS.equals(key)) {
                this.defaultCategoryIds = entry.getValue();
            }
        }

        // Copied as one object after the key loop, not taken from a key-value entry.
        this.ratingServerConfig = this.source.getRatingServerConfig();
    }

    public final String getMobilePasswordRenewalUrl() {
        return this.mobilePasswordRenewalUrl;
    }

    public final String getMobileFaqUrl() {
        return this.mobileFaqUrl;
    }

    public final String getMobileMySubscriptionUrl() {
        return this.mobileMySubscriptionUrl;
    }

    public final String getDefaultCategoryIds() {
        return this.defaultCategoryIds;
    }

    public final String getSecuritySessionKey() {
        return this.securitySessionKey;
    }

    public final String getMobilePasswordRetrievalUrl() {
        return this.mobilePasswordRetrievalUrl;
    }

    public final String getMobileSubscriptionUrl() {
        return this.mobileSubscriptionUrl;
    }

    public final String getClientVersion() {
        return this.clientVersion;
    }

    /**
     * PingScheduler treats this as seconds: it subtracts 5 and multiplies by 1000, so a ping
     * period of 30 gives a 25000 ms interval.
     */
    public final int getPingPeriod() {
        return this.pingPeriod;
    }

    /**
     * Returns 0 when no language entry is flagged as the client default.
     */
    public final int getClientId() {
        return this.clientId;
    }

    public final String getServerTime() {
        return this.serverTime;
    }

    public final String getTapConfig() {
        return this.tapConfig;
    }

    public final RatingServerConfig getRatingServerConfig() {
        return this.ratingServerConfig;
    }

    /**
     * Numeric settings stay 0 when their key is absent, and string settings stay null.
     */
    private int logTimeout;
    private int postTimeout;
    private int pingPeriod;
    private int clientId;
    private String clientVersion;
    private String serverTime;
    private String mobileSubscriptionUrl;
    private String mobilePasswordRetrievalUrl;
    private String mobilePasswordRenewalUrl;
    private String mobileSubscriptionBannerUrl;
    private String securitySessionKey;
    private String mobileMySubscriptionUrl;
    private String mobileFaqUrl;
    private String ssoUrl;
    private String ottFaqUrl;
    private String ottMySubscriptionUrl;
    private String musicCategoryIds;
    private String tekrarIzleCategoryIds;
    private String defaultCategoryIds;
    private String tapConfig;
    private RatingServerConfig ratingServerConfig;
    /**
     * Kept after loading, but the getters read only the copied fields.
     */
    private ClientConfiguration source;

    /**
     * Each constant must match the backend key exactly, including case, as with the TAPConfig key
     * below.
     */
    private static final String KEY_TEKRAR_IZLE_CATEGORY_IDS = "tekrarIzleCategoryIds";

    private static final String KEY_MUSIC_CATEGORY_IDS = "melverenMuzikCategoryIds";

    private static final String KEY_OTT_FAQ_URL = "ottFaqUrl";

    private static final String KEY_SSO_URL = "ssoUrl";

    private static final String KEY_MOBILE_FAQ_URL = "mobileFaqUrl";

    private static final String KEY_OTT_MY_SUBSCRIPTION_URL = "ottMySubscriptionUrl";

    private static final String KEY_MOBILE_MY_SUBSCRIPTION_URL = "mobileMySubscriptionUrl";

    private static final String KEY_MOBILE_SUBSCRIPTION_BANNER_URL = "mobileSubscriptionBannerUrl";

    private static final String KEY_SECURITY_SESSION_KEY = "securitySessionKey";

    private static final String KEY_MOBILE_SUBSCRIPTION_URL = "mobileSubscriptionUrl";

    private static final String KEY_MOBILE_PASSWORD_RETRIEVAL_URL = "mobilePasswordRetrievalUrl";

    private static final String KEY_MOBILE_PASSWORD_RENEWAL_URL = "mobilePasswordRenewalUrl";

    private static final String KEY_CLIENT_VERSION = "clientVersion";

    private static final String KEY_SERVER_TIME = "serverTime";

    private static final String KEY_TAP_CONFIG = "TAPConfig";

    private static final String KEY_DEFAULT_CATEGORY_IDS = "defaultCategoryIds";

    private static final String KEY_PING_PERIOD = "pingPeriod";

    private static final String KEY_LOG_TIMEOUT = "logTimeout";

    private static final String KEY_POST_TIMEOUT = "postTimeout";
}
