/*
 * Runs on the cache's worker pool, calls load for its key and posts a non-null result to the
 * Handler; a null result or an exception delivers nothing.
 */
package com.evridex.webtv.commons.util;

final class LoadTask implements Runnable {

	final AsyncCache owner;
	final Object key;

	LoadTask(AsyncCache owner, Object key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public final void run() {
		try {
			Object object = owner.load(key);
			if (object == null)
				return;
			owner.handler.post(new DeliverTask(this, object));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
