/*
 * Notified on the main thread after the loaded lists are stored, once per loadAll.
 */
package com.melveren.tivibucep.util;

public abstract interface LoadCallback {
	public abstract void onLoadComplete();
}
