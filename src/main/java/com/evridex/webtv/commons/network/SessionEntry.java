/*
 * Wraps a Reminder and computes up front the moment its alarm is due: the program time minus the
 * alarm time in minutes. isDueAt then only compares dates. Two entries are equal when their
 * channel id, program id and program time match.
 */
package com.evridex.webtv.commons.network;

import java.io.Serializable;
import java.util.Date;

import com.evridex.iiscache.model.Reminder;

public final class SessionEntry implements Serializable {

    public SessionEntry(final int minutes, final long id, final String name, final String type, final Date date, final String entry) {
        this(new Reminder(minutes, id, name, type, date, entry));
    }

    public SessionEntry(final Reminder reminder) {
        super();
        this.session = reminder;
        final Date actualDate = reminder.getProgramTime();
        // the alarm time is given in minutes before the program time.
        final long enabledAt = actualDate.getTime() - (reminder.getAlarmTime() * 60 * 1000);
        this.expiry = new Date(enabledAt);
    }

    public final boolean equals(final Object object) {
        boolean equal = false;
        if(object instanceof SessionEntry) {
            final SessionEntry that = (SessionEntry) object;
            final Reminder first = this.session;
            final Reminder second = that.session;
            // Channel ids are compared with ==, and program id and time with equals. The alarm
            // time takes no part in equality.
            equal = first.getChannelId() == second.getChannelId()
                    && first.getProgramId().equals(second.getProgramId())
                    && first.getProgramTime().equals(second.getProgramTime());
        }
        return equal;
    }

    public final Reminder getReminder() {
        return this.session;
    }

    public final boolean isDueAt(final Date date) {
        // Strictly after, so at exactly the due moment this returns false.
        return date.after(this.expiry);
    }

    public final Date getProgramTime() {
        return this.session.getProgramTime();
    }

    public final String getProgramId() {
        return this.session.getProgramId();
    }

    public final String getChannelName() {
        return this.session.getChannelName();
    }

    public final String getProgramTitle() {
        return this.session.getProgramTitle();
    }

    private Reminder session;
    private Date expiry;
}
