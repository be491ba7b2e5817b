/*
 * Wraps one EPG entry as a programme: the constructor copies the entry's basic fields, and
 * setDetails later attaches a fuller detail record that backs the description, credit and genre
 * getters. Identity is programme id plus start time, so the same programme airing at two times
 * gives two distinct values.
 */
package com.evridex.webtv.commons.network;

import com.evridex.iiscache.model.EpgEntry;

import java.util.Date;

public final class ProgramInfo {

    protected String channelName;
    /**
     * Copied from the entry, but getGenre does not return it; that getter reads details instead.
     */
    protected String genre;
    protected String progId;
    protected String progName;
    protected Date startTime;
    protected Date endTime;

    /**
     * Null until setDetails runs; every getter that reads it throws NullPointerException until
     * then.
     */
    private com.evridex.iiscache.model.ProgramInfo details;
    private EpgEntry entry;
    
    public ProgramInfo(EpgEntry entry) {
        
        this.entry = entry;
        this.channelName = entry.getChannelName();
        this.genre = entry.getGenre();
        this.progId = entry.getProgId();
        this.progName = entry.getProgName();
        this.startTime = entry.getStartTime();
        this.endTime = entry.getEndTime();
    }
    
    public final EpgEntry getEntry() {
        
        return entry;
    }

    /**
     * Package-private, so only code in this package attaches details; a later call replaces the
     * earlier record.
     */
    final void setDetails(com.evridex.iiscache.model.ProgramInfo details) {
        
        this.details = details;
    }

    public final Date getStartTime() {
        
        return startTime;
    }

    public final String getProgId() {
        
        return progId;
    }

    public final String getProgName() {
        
        return progName;
    }

    public final String getLongDescription() {
        
        return details.getLongDescription();
    }

    /**
     * Two objects are equal when they have the same programme id and start time.
     */
    @Override
    public final boolean equals(Object other) {

        if(other == this) {
            return true;
        }

        // This object's progId and startTime must be non-null, or the comparison below throws.
        if(other == null || !(other instanceof ProgramInfo)) {
            return false;
        }

        ProgramInfo otherInfo = (ProgramInfo) other;
        return progId.equals(otherInfo.progId) && startTime.equals(otherInfo.startTime);
    }

    public final String getGenre() {
        
        return details.getGenre();
    }

    public final String getPresenter() {
        
        return details.getPresenter();
    }

    public final String getDirector() {
        
        return details.getDirector();
    }

    @Override
    public final int hashCode() {
        
        int hash = progId.hashCode();
        // Multiplying the two hashes keeps the result consistent with equals; for example, hashes
        // 3 and 7 give 21. A zero from either factor makes the whole hash zero.
        return hash * startTime.hashCode();
    }

    public final String getCast() {
        
        return details.getCast();
    }

    public final String getProducer() {
        
        return details.getProducer();
    }

    public final String getAuthor() {
        
        return details.getAuthor();
    }

    public final String getChannelName() {
        
        return channelName;
    }

    public final Date getEndTime() {
        
        return endTime;
    }
}
