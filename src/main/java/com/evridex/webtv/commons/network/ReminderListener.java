/*
 * Callback pair for reminder changes, each receiving the affected SessionEntry.
 */
package com.evridex.webtv.commons.network;

public interface ReminderListener {

    void onReminderAdded(SessionEntry addedReminder);

    void onReminderRemoved(SessionEntry removedReminder);
}
