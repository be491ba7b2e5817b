/*
 * Receives an operation's result on the main thread, or null if the call threw.
 */
package com.evridex.soap;

public abstract class ResultCallback {
  public abstract void onResult(Object result);
}
