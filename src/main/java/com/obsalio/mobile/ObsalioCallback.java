/*
 * Two-method result handler: onSuccess receives any payload and onFail receives an
 * ObsalioException.
 */
package com.obsalio.mobile;

public abstract class ObsalioCallback {
    public abstract void onSuccess(Object data);
    public abstract void onFail(ObsalioException failure);
}
