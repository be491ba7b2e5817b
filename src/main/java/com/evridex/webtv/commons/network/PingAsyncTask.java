package com.evridex.webtv.commons.network;

import android.os.AsyncTask;

import com.evridex.mobile.api.soap.client.ClientServices;
import com.evridex.iiscache.model.LocationResponse;
import com.evridex.iiscache.model.PingSecResponse;
import com.evridex.iiscache.model.SessionResult;
import com.evridex.webtv.commons.util.Logs;
import com.evridex.webtv.commons.util.RequestSigner;
import com.evridex.webtv.commons.util.SignedToken;

/*
 * A task for sending pings to the backend asynchronously.
 */
final class PingAsyncTask extends AsyncTask {

    /**
     * Executes the ping attempt. Pings are tried up to three times; true is returned once a ping
     * succeeds, false if a ping cannot be validated, the session is rejected, or all attempts fail.
     */
    protected final Object doInBackground(final Object[] argument) {
        return doPing();
    }

    /**
     * Reports a ping failure if the ping failed or pinging has been running for too long.
     */
    protected final void onPostExecute(final Object argument) {
        // doPing always returns a non-null Boolean, so unboxing here cannot throw.
        final Boolean value = (Boolean) argument;
        Logs.warn("Ping successful: " + value);
        // Failure is reported when the ping failed, and also when it succeeded but the run has
        // gone past the gap limit.
        if(!value.booleanValue() || this.isPingTimedOut) {
            this.owner.appContext.reportEvent(ConnectionEvent.PING_FAILURE);
        }
    }

    /**
     * Tracks how long pings have been running while the device is online. If they have been running
     * for at least {@link PingScheduler#maxGapMillis}, this ping is marked as timed out. In offline
     * mode the tracking is reset.
     */
    protected final void onPreExecute() {
        // lastPingTime is set only when an online run begins. Every ping more than 10 minutes into
        // an unbroken online run is therefore marked timed out, until an offline ping resets
        // pingRunning.
        if(!this.owner.appContext.isOffline()) {
            if(this.owner.pingRunning) {
                if((System.currentTimeMillis() - this.owner.lastPingTime) >= this.owner.maxGapMillis) {
                    this.isPingTimedOut = true;
                }
            }
            else {
                this.owner.lastPingTime = System.currentTimeMillis();
            }
            this.owner.pingRunning = true;
        }
        else {
            this.owner.pingRunning = false;
        }
    }

    private Boolean doPing() {
        // attempt is incremented in finally, so every continue, exception and return uses up one
        // of the three tries.
        while((this.attempt < 3)) {
            try {
                final String sessionToken = this.owner.appContext.getSessionToken(false);
                final String currentKey = this.owner.appContext.getSessionManager().summary.requestKey;
                final Object [] params = {currentKey};
                final SignedToken token = RequestSigner.signRequestWithNonce(sessionToken, params);
                final ClientServices service = this.owner.appContext.getChannelService();
                final PingSecResponse ping = service.securePing(token.nonce, token.signature);
                if(ping == null || ping.getPingResult() == null) {
                    // A missing response or result counts as a failed attempt and is retried.
                    continue;
                }
                else {
                    // A response that fails verification ends the ping at once, without further
                    // attempts.
                    final boolean verified = RequestSigner.verifyToken(sessionToken, token, ping.getReturnDigest(),
                            this.owner.appContext.getSessionManager().summary.responseKey);
                    if(!verified) {
                        Logs.warn("Ping not validated!!");
                        return false;
                    }
                    final LocationResponse status = ping.getPingResult();
                    if(status == null || status.getReturnResult() == SessionResult.SERVER_ERROR) {
                        continue;
                    }
                    else if(status.getReturnResult() == SessionResult.SUCCESS) {
                        // Only a successful ping updates the server time used by the formatter.
                        this.owner.appContext.getFormatter().setServerDate(status.getServerTime());
                        return true;
                    }
                    else if((status.getReturnResult() == SessionResult.FAIL_SESSION_ENDED)
                        || (status.getReturnResult() == SessionResult.FAIL_UNKNOWN_USER))
                    {
                        // A session-ended or unknown-user result stops retrying at once.
                        return false;
                    }
                    else {
                        continue;
                    }
                }
            }
            catch(final Exception ex) {
                // Exceptions are printed and retried, including those from a missing session token
                // or summary.
                ex.printStackTrace();
            }
            finally {
                this.attempt++;
            }
        }
        return false;
    }

    /**
     * Creates a new ping task for a {@link PingScheduler}.
     *
     * @param container - the container that will manage pings
     */
    PingAsyncTask(final PingScheduler container) {
        super();
        this.owner = container;
    }

    private boolean isPingTimedOut;
    /**
     * Attempts are counted per instance, so each scheduled ping starts again from zero.
     */
    private int attempt = 0;
    private final PingScheduler owner;
}
