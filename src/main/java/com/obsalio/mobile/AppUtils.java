/*
 * Two stateless checks on a Context: whether the active network is connected, and whether the
 * package manager has granted a permission to the hosting app's package.
 */
package com.obsalio.mobile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks on the device and the app that hosts the SDK.
 */
class AppUtils {

    /**
     * @return true if the device has a connected network
     */
    static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * @return true if the app holds the given permission
     */
    static boolean checkAppHasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }
}
