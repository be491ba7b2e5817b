package com.evridex.webtv.commons.network;

import com.evridex.webtv.commons.util.ServerClock;

import java.util.Date;

/*
 * A converter between SOAP timestamp strings and Java dates, backed by a {@link ServerClock}.
 */
public final class DateConverter implements com.evridex.soap.DateConverter {

    /**
     * Formats a date as a SOAP timestamp string in the {@link ServerClock#utcZone} zone.
     */
    @Override
    public final String formatDate(final Date source) {
        // The Z is a quoted literal, not a zone offset, so the text is only correct because the
        // date is formatted in the UTC zone.
        return this.clock.formatInZone(source, ServerClock.utcZone, "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    /**
     * Parses a SOAP timestamp string, falling back to the current date if parsing fails.
     */
    @Override
    public final Date parseDate(final String text) {
        Date date = null;
        try {
            date = this.clock.parseServerDate(text);
        }
        catch(final Exception ex) {
            ex.printStackTrace();
            // Any parse exception yields the current device time instead of propagating, so
            // callers cannot tell a bad timestamp from a current one.
            date = new Date();
        }
        return date;
    }

    /**
     * Creates a new converter.
     *
     * @param clock - the {@link ServerClock} used to format and parse dates
     */
    public DateConverter(final ServerClock clock) {
        this.clock = clock;
    }

    private ServerClock clock;
}
