/*
 * Runs the loader's four fetch tasks in parallel off the main thread, then stores their results
 * and notifies the callback on the main thread. doInBackground blocks while the pool drains, and
 * onPostExecute reads the owner's fields only after that wait.
 */
package com.melveren.tivibucep.util;

import android.os.AsyncTask;

import com.evridex.webtv.commons.network.VodStore;
import com.melveren.tivibucep.TivibuManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

final class LoadTask extends AsyncTask {
	final CategoryLoader owner;

	LoadTask(CategoryLoader categoryLoader) {
		owner = categoryLoader;
	}

	private Boolean runTasks() {
		// One thread per task, so all four requests run at once.
		ExecutorService executor = Executors.newFixedThreadPool(4);
		executor.submit(owner.featuredTask);
		executor.submit(owner.categoryTask);
		executor.submit(owner.sectionTask);
		executor.submit(owner.rankedTask);
		// shutdown accepts no new tasks but lets the submitted ones finish, so awaitTermination
		// can return as soon as the last one ends instead of waiting out the timeout.
		executor.shutdown();

		boolean success = false;
		try {
			// Waits at most 30 seconds; success becomes true once this returns without
			// interruption, whatever the tasks themselves returned.
			executor.awaitTermination(30000L, TimeUnit.MILLISECONDS);
			success = true;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	protected final void onPreExecute() {
	}

	protected final Object doInBackground(Object[] params) {
		return runTasks();
	}

	protected final void onPostExecute(Object result) {
		// A field left null by a failed task reaches these store calls; an exception from any of
		// them skips the remaining calls but not the callback below.
		try {
			VodStore vodStore = TivibuManager.getInstance().getSessionManager().vodStore;
			vodStore.storeCategoryTree(owner.categories);
			vodStore.storeVods(owner.favorites);
			vodStore.storeRecentVods(owner.recentVods);
			TivibuManager.getInstance().getSessionManager().reminders.addReminders(owner.reminders);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (owner.callback != null)
			owner.callback.onLoadComplete();
	}
}
