/*
 * Keeps a listener list and a dispatching flag, which dispatch raises while it walks the list when
 * two or more listeners are present.
 */
package com.evridex.webtv.commons.util;

import java.util.ArrayList;

public abstract class ListenerDispatcher {
	private ArrayList listeners;
	private boolean dispatching;

	public ListenerDispatcher() {
		super();
		dispatching = false;
	}

	// The listeners are only read; none of them is notified
	public final void dispatch() {
		if (listeners == null) {
			return;
		}

		int listenerCount = listeners.size();
		if (listenerCount == 0) {
			return;
		}
		if (listenerCount == 1) {
			listeners.get(0);
			return;
		}

		dispatching = true;
		for (int i = 0; i < listenerCount; ++i) {
			listeners.get(i);
		}
		dispatching = false;
	}
}
