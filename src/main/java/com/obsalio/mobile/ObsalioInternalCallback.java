package com.obsalio.mobile;

abstract class ObsalioInternalCallback {

  @SuppressWarnings("rawtypes")
  static final void innerCallback(ObsalioCallback callback, Object result, ObsalioException nme) {
    if (nme == null) {
      callback.onSuccess(result);
    } else {
      callback.onFail(nme);
    }
  }

}
