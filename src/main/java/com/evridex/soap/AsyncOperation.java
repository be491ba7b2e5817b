/*
 * Runs a subclass's call in the background through the OperationTask made in the constructor, and
 * passes its result to the callback from setCallback. An AsyncTask runs only once, so each
 * instance can be executed once.
 */
package com.evridex.soap;

import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class AsyncOperation {

  private AsyncTask task;
  ResultCallback callback;

  public AsyncOperation() {
    this.task = new OperationTask(this);
  }

  /**
   * Performs the operation on a background thread.
   *
   * @return the result of the operation
   */
  public abstract Object call() throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException;

  public final void cancel() {
    this.task.cancel(true);
  }

  public final void execute() {
    // Older versions ran execute in parallel and newer ones run it serially, so the pool executor
    // is named explicitly.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      this.task.execute(new Void[0]);
    } else {
      this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
  }

  public final AsyncOperation setCallback(ResultCallback callback) {
    this.callback = callback;
    return this;
  }
}
