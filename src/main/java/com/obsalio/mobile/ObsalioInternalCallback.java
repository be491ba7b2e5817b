/*
 * Sends the result to onSuccess when failure is null; otherwise it calls onFail with the failure.
 */
package com.obsalio.mobile;

abstract class ObsalioInternalCallback {

  @SuppressWarnings("rawtypes")
  static final void innerCallback(ObsalioCallback callback, Object result, ObsalioException failure) {
    if (failure == null) {
      callback.onSuccess(result);
    } else {
      callback.onFail(failure);
    }
  }

}
