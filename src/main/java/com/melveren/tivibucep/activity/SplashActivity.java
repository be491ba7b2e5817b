/*
 * Runs the app's startup sequence. onStart finishes a pending exit, logs out a terminated session
 * through SplashLogoutCallback, or calls checkConnectivity, which starts SplashSettingsTask when a
 * network is up. onConfigLoaded takes the loaded configuration, compares versions and either shows
 * a blocking update dialog or calls startSessionLogin, whose signed request reports to
 * SplashLoginCallback. The screen-opening methods and showErrorDialog are the outcomes this class
 * offers, and the destroyed flag stops new screens from opening after onDestroy.
 */
package com.melveren.tivibucep.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.evridex.iiscache.model.ClientConfiguration;
import com.evridex.iiscache.model.ClientType;
import com.evridex.soap.AsyncOperation;
import com.evridex.webtv.commons.network.ConnectionEvent;
import com.evridex.webtv.commons.util.Base64Encoder;
import com.evridex.webtv.commons.util.Logs;
import com.evridex.webtv.commons.util.NetworkConstants;
import com.evridex.webtv.commons.util.RequestSigner;
import com.evridex.webtv.commons.util.SignedToken;
import com.avea.tivibu.R;
import com.melveren.tivibucep.ClientConfig;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.dialog.TwoButtonDialogConfig;
import com.melveren.tivibucep.util.UpdateState;
import com.melveren.tivibucep.util.Version;

import java.security.MessageDigest;

public class SplashActivity extends BaseTivibuActivity {

    /**
     * Set by onConfigLoaded to REQUIRED or CLIENT_NEWER; equal versions leave it at its prior
     * value, which starts at 0.
     */
    int updateState;
    boolean settingsChecked;
    boolean versionChecked;
    /**
     * Set in onDestroy; openLoggedInScreen and openNotLoggedInScreen check it and start nothing
     * once it is set.
     */
    boolean destroyed = false;

    /**
     * Calculates the encoded MD5 checksum of the given values
     *
     * @param appId  AppId as string
     * @param msisdn MSISDN
     * @param deviceId Device Id passed
     * @return Encoded checksum value
     */
    protected static String md5Signature(final String appId, final String msisdn, final String deviceId) {

        try {
            // Joins the values as appId@msisdn#deviceId, so 1, 5 and a become 1@5#a, then hashes
            // the UTF-8 bytes with MD5 and Base64-encodes the 16-byte digest into 24 characters.
            // Any checked failure is rethrown as IllegalStateException.
            String signature = appId + "@" + msisdn + "#" + deviceId;
            byte[] data = signature.getBytes("utf-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] checksum = md.digest(data);
            return Base64Encoder.encode(checksum);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Stores the loaded configuration, compares the client version with the
     * server version and asks for an update if required
     *
     * @param config the loaded configuration
     */
    final void onConfigLoaded(final ClientConfiguration config) {
        // The config is stored first because the server version is read back from getConfig.
        TivibuManager.getInstance().setAppConfig(config);
        Version serverVersion = new Version(TivibuManager.getInstance().getConfig().getClientVersion());
        // The client's own version is this fixed string; if it is lower than the server's an
        // update is required, and if higher the client is marked newer.
        Version clientVersion = new Version("4.6.3");
        Logs.info("Server version: " + serverVersion);
        Logs.info("Client version: " + clientVersion);
        int comparison = clientVersion.compareTo(serverVersion);
        if (comparison < 0) {
            updateState = UpdateState.REQUIRED;
        } else if (comparison > 0) {
            updateState = UpdateState.CLIENT_NEWER;
        }
        versionChecked = true;
        // Only a required update holds back the login: the dialog cannot be dismissed without a
        // choice and its listener takes over. Otherwise login starts at once.
        if (updateState == UpdateState.REQUIRED) {
            TwoButtonDialogConfig dialogConfig = new TwoButtonDialogConfig();
            dialogConfig.title = "Versiyon Güncellemesi";
            dialogConfig.message = "Uygulamanın yeni versiyonunu indirmeniz gerekiyor.";
            dialogConfig.positiveLabel = "İndir";
            dialogConfig.negativeLabel = "Çıkış";
            dialogConfig.cancelable = false;
            dialogConfig.listener = new SplashUpdateDialogListener(this);
            showTwoButtonDialog(dialogConfig);
        } else {
            startSessionLogin();
        }
    }

    /**
     * Checks the current connectivity and shows a retry dialog when offline
     */
    final void checkConnectivity() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        // No active network, or one that is not available, counts as offline; only a connected or
        // connecting network is classed further.
        boolean available = activeInfo != null && activeInfo.isAvailable();
        boolean connectedOrConnecting = available && activeInfo.isConnectedOrConnecting();
        int type = NetworkConstants.OFFLINE;

        if (connectedOrConnecting) {
            int mobileType = activeInfo.getType();
            int subtype = activeInfo.getSubtype();

            if (mobileType == ConnectivityManager.TYPE_WIFI) {
                type = NetworkConstants.WIFI;
            } else if (mobileType == ConnectivityManager.TYPE_MOBILE) {

                // EV-DO, eHRPD, UMTS, the HSPA family and LTE count as fast; other mobile
                // subtypes, such as GPRS or EDGE, count as slow.
                boolean fastNetwork = subtype == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                        subtype == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                        subtype == TelephonyManager.NETWORK_TYPE_EVDO_B ||
                        subtype == TelephonyManager.NETWORK_TYPE_EHRPD ||
                        subtype == TelephonyManager.NETWORK_TYPE_UMTS ||
                        subtype == TelephonyManager.NETWORK_TYPE_HSDPA ||
                        subtype == TelephonyManager.NETWORK_TYPE_HSPA ||
                        subtype == TelephonyManager.NETWORK_TYPE_HSPAP ||
                        subtype == TelephonyManager.NETWORK_TYPE_HSUPA ||
                        subtype == TelephonyManager.NETWORK_TYPE_LTE;

                type = fastNetwork ? NetworkConstants.MOBILE_FAST : NetworkConstants.MOBILE_SLOW;
            } else {
                type = NetworkConstants.OTHER;
            }
        }

        // Only the offline case changes the flow, showing a retry dialog; every other type starts
        // loading settings.
        if (type == NetworkConstants.OFFLINE) {
            TwoButtonDialogConfig config = new TwoButtonDialogConfig();
            config.title = "Hata";
            config.message = "Lütfen bağlantınızı kontrol edin.";
            config.positiveLabel = "Tekrar dene";
            config.negativeLabel = "Çıkış";
            config.listener = new SplashRetryDialogListener(this);
            showTwoButtonDialog(config);
        } else {
            new SplashSettingsTask(this).execute();
        }
    }

    /**
     * Sends a signed login request to the session service
     */
    final void startSessionLogin() {
        ClientType clientType = TivibuManager.getInstance().getServerConfig().getDeviceType();

        Integer appId = TivibuManager.getInstance().getConfig().getClientId();
        String msisdn = TivibuManager.getInstance().getMsisdn();

        TivibuManager manager = TivibuManager.getInstance();
        // The device id is the screen size joined with @, for example 720@1280.
        String deviceId = manager.screenWidth + "@" + manager.screenHeight;
        String key = TivibuManager.getInstance().getSessionToken(false);
        SignedToken session;
        AsyncOperation req;
        // Debug builds pass the extra value 5555 to both signing and login; in both branches the
        // nonce and signature from signing go into the login request.
        if (ClientConfig.debugMode) {
            session = RequestSigner.signRequestWithNonce(key, "5555", clientType, msisdn, appId, deviceId);
            req = TivibuManager.getInstance().getSessionService().securePortalLogin("5555", clientType, msisdn, appId, deviceId, session.nonce, session.signature, "AVEA");
        } else {
            session = RequestSigner.signRequestWithNonce(key, clientType, msisdn, appId, deviceId);
            req = TivibuManager.getInstance().getSessionService().secureLogin(clientType, msisdn, appId, deviceId, session.nonce, session.signature, "AVEA");
        }

        // The callback receives the key and signed token used for this request.
        req.setCallback(new SplashLoginCallback(this, key, session));
        req.execute();
    }

    /**
     * Shows logged in screen
     */
    final void openLoggedInScreen() {
        if (!destroyed) {
            startActivity(new Intent(this, WelcomeLoggedInActivity.class));
        }
    }

    /**
     * Displays an error message with retry and exit options
     *
     * @param message message string
     */
    protected final void showErrorDialog(final String message) {

        TwoButtonDialogConfig config = new TwoButtonDialogConfig();
        config.title = "Hata";
        config.message = message;
        config.positiveLabel = "Tekrar dene";
        config.negativeLabel = "Çıkış";
        config.listener = new SplashRetryDialogListener(this);
        showTwoButtonDialog(config);
    }

    /**
     * Shows not logged in screen
     *
     * @param msisdn the msisdn string
     */
    protected final void openNotLoggedInScreen(final String msisdn) {
        if (!destroyed) {
            Intent intent = new Intent(this, WelcomeNotLoggedInActivity.class);
            // The msisdn goes to the next screen as the msisdn_extra extra.
            intent.putExtra("msisdn_extra", msisdn);
            startActivity(intent);
        }
    }

    @Override
    protected final String getScreenName() {
        return "Splash Screen";
    }

    @Override
    public final boolean isPlayerScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // After super.onDestroy the current activity is cleared, a user action is reported and the
        // session is reset; exceptions from the last two are printed so destruction still
        // completes.
        TivibuManager.getInstance().clearCurrentActivity();
        try {
            TivibuManager.getInstance().reportEvent(ConnectionEvent.USER_ACTION);
            TivibuManager.getInstance().resetSession();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logs.warn("ON START!!!");
        // A pending exit clears the paused flag and closes the splash without any network work.
        if (TivibuManager.getInstance().isPaused()) {
            Logs.warn("Pending Exit!!");
            TivibuManager.getInstance().setPaused(false);
            this.finish();
        } else {
            if (TivibuManager.getInstance().isReady()) {
                Logs.warn("terminate");
                TivibuManager.getInstance().reportEvent(ConnectionEvent.USER_ACTION);
            }
            // The logout path continues in SplashLogoutCallback instead of checking connectivity
            // here.
            if (TivibuManager.getInstance().isTerminated()) {
                Logs.warn("logout & clear");
                TivibuManager.getInstance().resetSession();

                AsyncOperation req = TivibuManager.getInstance().getSessionService().logOut();
                req.setCallback(new SplashLogoutCallback(this));
                req.execute();

            } else {
                checkConnectivity();
            }
        }
    }
}
