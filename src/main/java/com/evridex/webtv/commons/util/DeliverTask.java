/*
 * Runs on the cache's Handler thread and stores a loaded value through put, which also notifies
 * the waiting callbacks.
 */
package com.evridex.webtv.commons.util;

final class DeliverTask implements Runnable {

	final LoadTask loadTask;
	final Object result;

	DeliverTask(LoadTask loadTask, Object result) {
		this.loadTask = loadTask;
		this.result = result;
	}

	@Override
	public final void run() {
		loadTask.owner.put(loadTask.key, result);
	}
}
