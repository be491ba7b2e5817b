/*
 * Central in-memory store for the VOD data of a session. Every Vod it hands out comes from
 * vodById, so one VOD id maps to one Vod object shared by category lists, recent lists and
 * favorites, and details fetched for it are seen everywhere. It also flattens the category tree
 * into categoryById, keeps per-category VOD lists filled once per id, and holds a favorites list
 * whose changes are announced through a ListenerDispatcher. The lock guards the id map and the
 * building of VOD lists; the category maps and the favorites checks and changes run without it.
 */
package com.evridex.webtv.commons.network;

import android.graphics.Bitmap;

import com.evridex.iiscache.model.Category;
import com.evridex.iiscache.model.CodContentInfo;
import com.evridex.iiscache.model.CodResult;
import com.evridex.iiscache.model.CodVodResponse;
import com.evridex.iiscache.model.ProgramSummary;
import com.evridex.webtv.commons.util.ListenerDispatcher;
import com.evridex.webtv.commons.util.ResultCallback;
import com.evridex.webtv.commons.util.Logs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public final class VodStore {

    final AppContext appContext;
    /**
     * Vod objects already known, by their VOD id.
     */
    private Map vodById = new HashMap();

    /**
     * Set by storeRecentVods.
     */
    private volatile boolean vodsLoaded = false;
    /**
     * Filled by storeRecentVods and returned by getRecentVods.
     */
    private List categoryVods = new ArrayList();

    private volatile boolean categoriesLoaded = false;
    private List recentVods = new ArrayList();

    /**
     * Set by storeVods once a non-null list is stored.
     */
    private volatile boolean favoritesLoaded = false;
    private List favorites = new ArrayList();

    /**
     * Flat index of every category in the tree, with the root under ROOT_CATEGORY_ID.
     */
    private Map categoryById = new HashMap();
    private Category categoryTree = null;

    /**
     * Maps a category id to its VOD list, filled once per id by storeCategoryVods.
     */
    private Map vodsByCategory = new HashMap();

    private Object lock = new Object();

    /**
     * Created with this store, so its loads go through appContext.
     */
    private final VodBitmapLoader bitmapLoader = new VodBitmapLoader(this);
    private final ListenerDispatcher favoriteObserver = new FavoriteRefresher(this);

    public VodStore(AppContext appContext) {
        
        this.appContext = appContext;
    }
    
    private Vod wrapVod(CodContentInfo data) {
        
        synchronized (lock) {
            // Looks up by content id, which a new Vod also takes as its VOD id, so the put below
            // keys it the same way.
            Vod vod = (Vod) vodById.get(data.getContentId());
            if (vod == null) {
                vod = new Vod(data, this);
                vodById.put(vod.getVodId(), vod);
            }
            else if (!vod.hasDetails()) {
                vod.setDetails(data);
            }
            return vod;
        }
    }
    
    private Vod wrapSummary(ProgramSummary data) {
        
        synchronized (lock) {
            Vod vod = (Vod) vodById.get(data.getId());
            if (vod == null) {
                vod = new Vod(data, this);
                vodById.put(vod.getVodId(), vod);
            }
            // Never adds details: an existing Vod, full or not, comes back unchanged.
            return vod;
        }
    }

    private void storeCategory(Category category, boolean isRoot) {
        
        // The root is filed under ROOT_CATEGORY_ID whatever its own id.
        if(isRoot) {
            putCategory(CategoryUtils.ROOT_CATEGORY_ID, category);
        }
        else {
            putCategory(category.getId(), category);
        }
        
        if(!CategoryUtils.hasSubcategories(category)) {
            return;
        }

        List children = category.getCategories();
        if(children != null) {
            // Pre-order: each category is filed before its children, and a whole subtree before
            // the next sibling; every descendant is filed as non-root.
            for(Object child : children) {
                storeCategory((Category) child, false);
            }
        }
    }

    private void putCategory(String id, Category category) {
        
        // On a duplicate id the first category stays, and the later one is only logged.
        if(categoryById.containsKey(id)) {
            Logs.warn("Category data was already added");
        }
        else {
            Logs.warn("Added category: " + id + " " + category.getName());
            categoryById.put(id, category);
        }
    }

    private void addVodsTo(List vods, List destination) {
        
        // wrapSummary takes the same lock again; Java monitors are reentrant, so this does not
        // block.
        synchronized (lock) {
            for(Object item : vods) {
                ProgramSummary summary = (ProgramSummary) item;
                Vod vod = wrapSummary(summary);
                // Duplicates by VOD id are dropped in first-seen order: summaries A, B, A give [A,
                // B], and ids already in destination are skipped too.
                if (!destination.contains(vod)) {
                    destination.add(vod);
                }
            }
        }
    }
    
    public final Bitmap loadPoster(Vod vod) {
        
        // Goes through the AsyncCache, whose load calls appContext.loadBitmap for the Vod.
        return (Bitmap) bitmapLoader.getValue(vod);
    }

    public final Vod findVod(String id) {
        
        synchronized (lock) {
            return (Vod) vodById.get(id);
        }
    }

    public final ResultCallback getBitmapLoader() {
        
        return bitmapLoader;
    }

    public final List getVodsForCategory(Category category) {
        
        // Null when storeCategoryVods has not run for this category's id.
        return (List) vodsByCategory.get(category.getId());
    }

    public final void storeCategoryVods(Category category, List vods) {
        
        String categoryId = category.getId();
        List existing = (List) vodsByCategory.get(categoryId);
        // The first list stored for an id wins; later ones are logged and dropped.
        if(existing != null) {
            Logs.warn("Vods for category already downloaded: " + categoryId);
        }
        else {
            List vodRefs = new ArrayList();
            // vods holds ProgramSummary items, and each becomes the shared Vod for its id.
            addVodsTo(vods, vodRefs);
            vodsByCategory.put(categoryId, vodRefs);
        }
    }

    public final void storeVods(List vodInfos) {
        
        // A null list changes nothing and leaves favoritesLoaded as it was.
        if(vodInfos != null) {
            for(Object item : vodInfos) {
                CodContentInfo info = (CodContentInfo) item;
                Vod vod = wrapVod(info);
                // Every item becomes a favorite, with one dispatch per newly added Vod; ids
                // already favorited are logged and skipped.
                addFavorite(vod);
            }
            
            favoritesLoaded = true;
        }
    }

    public final List getFavorites() {
        
        synchronized (lock) {
            // Returns the live list, not a copy; the lock covers only the read of the field.
            return favorites;
        }
    }

    public final Category findCategory(String categoryId) {
        
        // Works once storeCategoryTree has run; ROOT_CATEGORY_ID gives the synthetic root.
        return (Category) categoryById.get(categoryId);
    }

    public final Vod fillDetails(Vod vodRef) throws IOException, IllegalAccessException,
            InstantiationException, XmlPullParserException {
        
        if(!vodRef.hasDetails()) {
            // A synchronous remote fetch by VOD id, made only when details are missing.
            CodVodResponse vods = appContext.getChannelService().getVodAsset(vodRef.getVodId());
            if(vods != null && vods.getReturnResult() == CodResult.SUCCESS) {
                // On SUCCESS the first returned item becomes the details; on any other result, or
                // a null response, the Vod is returned unchanged.
                vodRef.setDetails((CodContentInfo) vods.getVods().get(0));
            }
        }
        
        return vodRef;
    }

    public final void storeRecentVods(List summaries) {
        
        if(summaries != null && !summaries.isEmpty()) {
            // Appends to categoryVods, which getRecentVods returns; repeats by VOD id are skipped.
            addVodsTo(summaries, categoryVods);
        }
        
        // Marked loaded even for a null or empty list.
        vodsLoaded = true;
    }

    public final List getRecentVods() {
        
        synchronized (lock) {
            return categoryVods;
        }
    }

    public final List toVods(List summaries) {
        
        // A fresh list on each call, deduplicated by VOD id, holding the Vods shared through
        // vodById.
        List destination = new ArrayList();
        addVodsTo(summaries, destination);
        return destination;
    }

    public final boolean isRecent(Vod vod) {
        
        return recentVods.contains(vod);
    }

    /**
     * Builds the category tree; later calls only log and are ignored.
     */
    public final void storeCategoryTree(List categories) {
        
        if(categoryTree != null) {
            Logs.warn("Category tree already downloaded!!");
        }
        else {
            // The top-level list is wrapped in a synthetic root named Root with ROOT_CATEGORY_ID,
            // so CategoryUtils.isRootCategory recognises it.
            categoryTree = new Category(categories, CategoryUtils.ROOT_CATEGORY_ID, "Root");
            storeCategory(categoryTree, true);
        }
    }

    public final boolean isFavorite(Vod vod) {
        
        // Membership uses Vod.equals, so any Vod with the same id counts.
        return favorites.contains(vod);
    }

    /**
     * Returns true when the Vod was already a favorite, false when it was added.
     */
    public final boolean addFavorite(Vod vod) {

        if(isFavorite(vod)) {
            Logs.warn("Vod already favorited, a mistake?");
            return true;
        }
        else {
            favorites.add(vod);
            new FavoriteEvent(vod, true);
            // Listeners are dispatched after the list changes, so they read the updated favorites.
            favoriteObserver.dispatch();
            return false;
        }
    }

    /**
     * Returns true when the Vod was removed and false when it was not a favorite; a dispatch
     * follows only a removal.
     */
    public final boolean removeFavorite(Vod vod) {
        
        if(!isFavorite(vod)) {
            Logs.warn("Trying to remove a Vod which is not in favorites");
            return false;
        }
        else {
            favorites.remove(vod);
            new FavoriteEvent(vod, false);
            favoriteObserver.dispatch();
            return true;
        }
    }
}
