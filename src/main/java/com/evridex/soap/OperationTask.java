/*
 * Adapts an AsyncOperation to AsyncTask: call runs in doInBackground, and its result goes to the
 * owner's callback on the main thread.
 */
package com.evridex.soap;

import android.os.AsyncTask;

final class OperationTask extends AsyncTask {
  final AsyncOperation owner;

  OperationTask(AsyncOperation owner) {
    this.owner = owner;
  }

  private Object computeResult() {
    Object result = null;
    try {
      result = owner.call();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return this.computeResult();
  }

  @Override
  protected final void onCancelled() {

  }

  @Override
  protected final void onPostExecute(Object result) {
    if (owner.callback != null) {
      owner.callback.onResult(result);
    }
  }

  @Override
  protected final void onPreExecute() {

  }
}
