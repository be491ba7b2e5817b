/*
 * Receives reminder add and remove events, logs each one, and queues a ReminderIconUpdater on the
 * guide component so the matching programme's icon is shown or hidden.
 */
package com.melveren.tivibucep.view.tvguide;

import com.evridex.webtv.commons.network.ReminderListener;
import com.evridex.webtv.commons.network.SessionEntry;
import com.evridex.webtv.commons.util.Logs;

/**
 * callback object for functions about reminders of programs in TV guide
 */

final class ReminderCallback implements ReminderListener {
	
	final TvGuideComponent component;
	
	ReminderCallback(TvGuideComponent component) {
		this.component = component;
	}
	
	private void updateReminderIcon(final SessionEntry reminder, final boolean added) {
		// The update is queued through the component's post rather than run here, so the icon
		// changes after this method returns.
		component.post(new ReminderIconUpdater(this, reminder, added));
		
	}
	
	@Override
	public final void onReminderAdded(SessionEntry reminder) {
		Logs.info("Reminder added");
		updateReminderIcon(reminder, true);
	}

	@Override
	public final void onReminderRemoved(SessionEntry reminder) {
		Logs.info("Reminder removed");
		updateReminderIcon(reminder, false);
	}

}
