/*
 * Callbacks that the gesture listener fires for fast horizontal flings in either direction and for
 * taps or slow flings.
 */
package com.melveren.tivibucep.util;

public abstract interface SwipeListener {
	public abstract void onFlingBackward();

	public abstract void onFlingForward();

	public abstract void onTap();
}
