/*
 * Caches values by key and loads missing values on a worker pool without blocking the caller.
 * request either answers from the map or files the callback under the key, and only the first
 * request for a key submits a LoadTask. The task posts its result back through the Handler as a
 * DeliverTask. That task calls put, which stores the value and notifies every callback still
 * waiting for the key.
 */
package com.evridex.webtv.commons.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides a wrapper around a map structure from application object keys to
 * loaded values. The cache design is oriented towards asynchronous loading of
 * values, so as to avoid blocking the UI. The keys are generic objects, as the
 * cache structure is oriented towards simply passing along a value optained by
 * key.
 */
public abstract class AsyncCache implements ResultCallback {

	private final LinkedBlockingQueue queue;
	private HashMap cache;
	Handler handler;
	private final ThreadPoolExecutor executor;
	/**
	 * Maps each key to the list of callbacks waiting for it; the key is in this map exactly while
	 * a load for it is outstanding.
	 */
	private final HashMap pending;

	public AsyncCache() {
		super();

		queue = new LinkedBlockingQueue();
		cache = new HashMap();
		// With an unbounded LinkedBlockingQueue the pool never grows past its two core threads, so
		// further loads wait in the queue.
		executor = new ThreadPoolExecutor(2, 6, 10L, TimeUnit.SECONDS, queue);
		// A Handler created without arguments binds to the Looper of the constructing thread, so
		// the cache must be built on a Looper thread, and deliveries run on that thread.
		handler = new Handler();
		pending = new HashMap();
	}

	private void deliver(Object key, Object value) {
		ArrayList callbacks = (ArrayList) pending.get(key);
		if (callbacks != null && !callbacks.isEmpty()) {
			int i = 0;
			for (; i < callbacks.size(); ++i)
				((ValueCallback) callbacks.get(i)).onValue(value);
		}
		// The key is removed only after every waiting callback has run, so a callback that
		// requests the same key again finds the cached value.
		pending.remove(key);
	}

	protected abstract Object load(Object key);

	public final void put(Object key, Object value) {
		cache.put(key, value);
		deliver(key, value);
	}

	public final Object getValue(Object key) {
		return cache.get(key);
	}

	/*
	 * If a value has already been loaded for the supplied key, it is delivered
	 * to the supplied callback and to the callbacks still waiting for it.
	 * Otherwise the callback is queued for the key, and a load operation is
	 * started unless one is already pending.
	 */
	@Override
	public final void request(ValueCallback callback, Object key) {
		Object value = cache.get(key);
		if (value != null) {
			callback.onValue(value);
			deliver(key, value);
		} else {
			ArrayList callbacks = (ArrayList) pending.get(key);
			/* Enqueue the supplied callback instance */
			if (callbacks != null)
				callbacks.add(callback);
			else {
				callbacks = new ArrayList();
				callbacks.add(callback);
				pending.put(key, callbacks);
				executor.submit(new LoadTask(this, key));
			}
		}
	}
}
