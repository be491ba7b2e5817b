/*
 * Gathers the lists the app needs from the channel service: four Runnables each fill one list
 * field, and loadAll runs them on a background task that hands the results to the session stores
 * and then notifies the callback.
 */
package com.melveren.tivibucep.util;

import com.evridex.mobile.api.soap.client.ClientServices;
import com.melveren.tivibucep.TivibuManager;

import java.util.List;

public final class CategoryLoader {
	/**
	 * Each list stays null unless its task succeeds.
	 */
	protected List recentVods;
	protected List categories;
	protected List reminders;
	List favorites;
	LoadCallback callback;

	final Runnable sectionTask;
	final Runnable categoryTask;
	final Runnable featuredTask;
	final Runnable rankedTask;

	ClientServices api;

	public CategoryLoader() {
		sectionTask = new SectionTask(this);
		categoryTask = new CategoryTask(this);
		featuredTask = new FeaturedTask(this);
		rankedTask = new RankedTask(this);
		api = TivibuManager.getInstance().getChannelService();
	}

	public final void loadAll() {
		LoadTask task = new LoadTask(this);
		task.execute();
	}

	public final void setCallback(LoadCallback callback) {
		this.callback = callback;
	}

}
