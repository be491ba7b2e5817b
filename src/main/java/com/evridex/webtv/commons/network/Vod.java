/*
 * One VOD item, built either from a full CodContentInfo or from a lighter ProgramSummary that
 * leaves details null. VodStore keeps one instance per VOD id and can later attach full details
 * once with setDetails. Poster, recent and favorite queries are answered by that store. Equality
 * and hashing use only the VOD id.
 */
package com.evridex.webtv.commons.network;

import android.graphics.Bitmap;

import com.evridex.iiscache.model.CodContentInfo;
import com.evridex.iiscache.model.ProgramSummary;
import com.evridex.webtv.commons.util.Logs;

public final class Vod {

    private VodStore store;
    /**
     * Null for summary-built objects until setDetails runs; isWatched and getType dereference it.
     */
    private CodContentInfo details;
    private String programId;
    private String vodId;
    private String name;
    private String posterUrl;
    private int facebookLikeNumber;

    public Vod(CodContentInfo details, VodStore store) {
        this.store = store;
        this.details = details;
        this.programId = details.getPrgId();
        this.vodId = details.getContentId();
        this.name = details.getTitle();
        this.posterUrl = details.getPosterUrl();
        this.facebookLikeNumber = details.getFacebookLikeNumber();
    }

    public Vod(ProgramSummary summary, VodStore store) {
        this.vodId = summary.getId();
        this.name = summary.getTitle();
        this.posterUrl = summary.getPosterUrl();
        this.programId = summary.getProgramId();
        // details and facebookLikeNumber stay unset here, so hasDetails returns false.
        this.store = store;
    }

    public final String getProgramId() {
        
        return programId;
    }

    public final String getVodId() {
        
        return vodId;
    }

    public final String getPosterUrl() {
        
        return posterUrl;
    }

    public final boolean hasDetails() {
        
        return details != null;
    }

    public final String getName() {
        
        return name;
    }

    public final CodContentInfo getDetails() {

        return details;
    }

    public final Bitmap getPoster() {
        
        return store.loadPoster(this);
    }

    public final boolean isWatched() {
        
        // Putting the constant first keeps a null action from throwing, though details itself must
        // be set.
        return "watch".equals( details.getAction() );
    }

    public final boolean isRecent() {
        
        return store.isRecent(this);
    }

    public final boolean isInFavorites() {
        
        return store.isFavorite(this);
    }

    public final String getType() {
        
        return details.getPrwId();
    }

    public final void setDetails(CodContentInfo moreDetails) {

        // Details attach at most once, and a second call only logs; name, posterUrl and programId
        // keep the summary's values and are not refreshed from the new details.
        if(this.details != null) {
            Logs.warn("Trying to add complete detaisl to a vod that alredy has them");
        } 
        else {
            this.details = moreDetails;
            this.facebookLikeNumber = details.getFacebookLikeNumber();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        
        // Any Vod with the same id is equal, whether or not either one has details.
        if(obj == null || !(obj instanceof Vod)) {
            return false;
        }
        
        Vod other = (Vod) obj;
        return vodId.equals(other.vodId);
    }

    @Override
    public final int hashCode() {
        
        return vodId.hashCode();
    }

}
