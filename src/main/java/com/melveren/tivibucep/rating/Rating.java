/*
 * Base for a rating record that can be submitted. It holds shared identifying fields plus a
 * storage row id and a submit count that RatingStore reads and writes. buildRequestUrl fills a
 * subclass's URL template, first with six common placeholders and then with whatever the subclass
 * adds in addParams.
 */
package com.melveren.tivibucep.rating;

import java.net.URLEncoder;

public abstract class Rating {
    protected final String accountId;
    protected final int contentId;
    protected final String contentName;
    protected final String contentViewId;
    /**
     * Starts at -1. RatingStore sets it to the table's _id when it rebuilds a rating from a row.
     */
    private long rowId;
    /**
     * Starts at 0. RatingStore restores the stored count when loading and writes it back through
     * updateNumSubmits.
     */
    private int numSubmits;
    protected final String logTime;
    protected final String uuid;

    public Rating(String contentViewId, String uuid, String accountId, String logTime, String contentName, int contentId) {
        this.rowId = -1L;
        this.contentViewId = contentViewId;
        this.uuid = uuid;
        this.accountId = accountId;
        this.logTime = logTime;
        this.contentName = contentName;
        this.contentId = contentId;
    }

    public final int getNumSubmits() {
        return this.numSubmits;
    }

    final void setNumSubmits(int numSubmits) {
        this.numSubmits = numSubmits;
    }
    
    final void setRowId(long rowId) {
        this.rowId = rowId;
    }

    protected abstract void addParams(QueryBuilder queryBuilder);

    public final long getRowId() {
        return this.rowId;
    }
    
    public final String getAccountId() {
        return this.accountId;
    }

    public final int getContentId() {
        return this.contentId;
    }

    public final String getContentName() {
        return this.contentName;
    }

    public final String getContentViewId() {
        return this.contentViewId;
    }

    public final String getLogTime() {
        return this.logTime;
    }

    public final String getUuid() {
        return this.uuid;
    }

    /**
     * Each value is URL-encoded before it goes into its placeholder, and the content name passes
     * through StreamUtils.replaceTurkishChars first. Subclass parameters are added after the
     * common ones, and then the URL is built.
     */
    public final String buildRequestUrl() {
        QueryBuilder queryBuilder = new QueryBuilder(getUrlTemplate());
        queryBuilder.replaceFirst("{contentViewId}", URLEncoder.encode(this.contentViewId));
        queryBuilder.replaceFirst("{uuid}", URLEncoder.encode(this.uuid));
        queryBuilder.replaceFirst("{accountId}", URLEncoder.encode(this.accountId));
        queryBuilder.replaceFirst("{logTime}", URLEncoder.encode(this.logTime));
        queryBuilder.replaceFirst("{contentName}", URLEncoder.encode(StreamUtils.replaceTurkishChars(this.contentName)));
        queryBuilder.replaceFirst("{contentId}", URLEncoder.encode(String.valueOf(this.contentId)));
        addParams(queryBuilder);
        return queryBuilder.build();
    }

    protected abstract String getUrlTemplate();

    @Override
    public String toString() {
    	StringBuilder stringbuilder = new StringBuilder();
    	// For example, a BtvRating with numSubmits 2 gives "BtvRating : logged @", then its log
    	// time, then ", numSubmits: 2".
    	stringbuilder.append(getClass().getSimpleName()).append(" : logged @");
        stringbuilder.append(logTime).append(", numSubmits: ").append(numSubmits);
    	
    	return stringbuilder.toString();
    }
}
