/*
 * Worker Runnable that the loader's executor runs alongside the other three; it reads only the
 * shared service and writes only the reminders field.
 */
package com.melveren.tivibucep.util;

import com.evridex.iiscache.model.EpgResultCode;
import com.evridex.iiscache.model.ReminderListResponse;

/**
 * Fetches EPG reminders into owner.reminders. Failures leave the field unchanged.
 */
final class FeaturedTask implements Runnable {
	final CategoryLoader owner;

	FeaturedTask(CategoryLoader categoryLoader) {
		owner = categoryLoader;
	}

	public final void run() {
		try {
			ReminderListResponse reminderResponse = owner.api.getEpgReminders();
			// Reminders are checked against the EPG result code, not the VOD result code the
			// sibling tasks use.
			if (reminderResponse == null || reminderResponse.getHasError()
					|| reminderResponse.getReturnResult() != EpgResultCode.SUCCESS)
				throw new Exception();

			owner.reminders = reminderResponse.getReminderList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
