package com.evridex.webtv.commons.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieIdentityComparator;

import com.evridex.webtv.commons.util.Logs;
import com.evridex.webtv.commons.util.ServerClock;

/*
 * An in-memory cookie store that checks cookie expiry against a {@link ServerClock}.
 */
final class PersistentCookieStore implements CookieStore {

    public final synchronized List getCookies() {
        // A copy taken under the lock, so later additions and removals leave it unchanged.
        return Collections.unmodifiableList(new ArrayList(this.cookies));
    }

    /**
     * Adds a cookie to the store. If the cookie is expired, this will invalidate any matching
     * identical cookie already present in the store, without actually adding the current cookie.
     */
    public final synchronized void addCookie(final Cookie cookie) {
        if(cookie != null) {
            final Iterator i = this.cookies.iterator();
            while(i.hasNext()) {
                final Cookie stored = (Cookie) i.next();
                // Matches by cookie identity. At most one match is removed, since this method
                // never leaves two identical cookies in the store.
                if(this.comparator.compare(cookie, stored) == 0) {
                    i.remove();
                    break;
                }
            }
            // Expiry is judged by the clock's getNow, not by device time. An expired cookie
            // therefore only deletes its stored match.
            if(!cookie.isExpired(this.clock.getNow())) {
                this.cookies.add(cookie);
            }
            else {
                Logs.warn("Cookie expired, not added to local store: " + cookie);
            }
        }
    }

    /**
     * Removes all of store's expired cookies, if any.
     *
     * @param date - the date marking the expiration threshold.
     * @return true if any cookies were purged; false otherwise
     */
    public final synchronized boolean clearExpired(final Date date) {
        boolean changed = false;
        // A null date removes nothing and returns false.
        if(date != null) {
            final Iterator i = this.cookies.iterator();
            while(i.hasNext()) {
                final Cookie cookie = (Cookie) i.next();
                if(cookie.isExpired(date)) {
                    i.remove();
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Removes all of store's cookies.
     */
    public final synchronized void clear() {
        this.cookies.clear();
    }

    /**
     * Returns a string representation of the store's cookies.
     *
     * @return a string object listing each cookie in the store, in insertion order
     */
    public final String toString() {
        return this.cookies.toString();
    }

    /**
     * Creates a new cookie store.
     *
     * @param clock - the {@link ServerClock} that provides the current time for expiry checks
     */
    public PersistentCookieStore(final ServerClock clock) {
        this.clock = clock;
        this.cookies = new ArrayList();
        this.comparator = new CookieIdentityComparator();
    }

    private final ServerClock clock;
    private final ArrayList cookies;
    private final Comparator comparator;
}
