/*
 * Shows or hides the reminder icon inside the programme view that the guide component finds for a
 * reminder, depending on whether the reminder was added.
 */
package com.melveren.tivibucep.view.tvguide;

import android.view.View;
import android.widget.ImageView;

import com.evridex.webtv.commons.network.SessionEntry;
import com.avea.tivibu.R;

final class ReminderIconUpdater implements Runnable {
	
	final ReminderCallback owner;
	final SessionEntry reminder;
	final boolean added;
	
	ReminderIconUpdater(ReminderCallback owner, SessionEntry reminder, boolean added) {
		this.owner = owner;
		this.reminder = reminder;
		this.added = added;
	}
	
	@Override
	public final void run() {
		final View view = TvGuideComponent.findProgramView(owner.component, reminder);
		if (view != null) {
			final ImageView icon;
			icon = (ImageView) view.findViewById(R.id.reminder_icon);
			if (added) {
				icon.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE also releases the space the icon took in the layout.
				icon.setVisibility(View.GONE);
			}
		}
	}
	
}
