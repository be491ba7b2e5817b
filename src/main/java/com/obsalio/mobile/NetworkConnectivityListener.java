/*
 * Passes a connected-network signal on to Handlers. registerHandler maps each Handler to a message
 * code, and startListening registers one receiver for connectivity broadcasts. Each broadcast that
 * does not report lost connectivity sends every Handler an empty message with its code. The
 * instance lock guards the map for both registration and the receiver.
 */
package com.obsalio.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens for the platform's connectivity broadcasts and, each time the device is connected, sends
 * every registered handler its message code.
 */
class NetworkConnectivityListener {

    private final Map<Handler, Integer> handlers = new HashMap<Handler, Integer>();

    private BroadcastReceiver receiver;

    synchronized void registerHandler(Handler target, int what) {
        // A Handler registered again keeps only its latest code.
        handlers.put(target, what);
    }

    /**
     * Registers the receiver once; later calls keep listening.
     */
    synchronized void startListening(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    return;
                }
                synchronized (NetworkConnectivityListener.this) {
                    for (Map.Entry<Handler, Integer> entry : handlers.entrySet()) {
                        entry.getKey().sendEmptyMessage(entry.getValue());
                    }
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
