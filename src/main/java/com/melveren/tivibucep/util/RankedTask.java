package com.melveren.tivibucep.util;

import com.evridex.iiscache.model.CodResult;
import com.evridex.iiscache.model.FavoritesResponse;

import java.util.List;

/**
 * Fetches favorites into owner.ranked.
 */
final class RankedTask implements Runnable {
	final CategoryLoader owner;

	RankedTask(CategoryLoader categoryLoader) {
		owner = categoryLoader;
	}

	public final void run() {
		try {
			FavoritesResponse favoriteResponse = owner.api.getFavorite();
			if (favoriteResponse == null || favoriteResponse.getHasError()
					|| favoriteResponse.getReturnResult() != CodResult.SUCCESS) {
				throw new Exception();
			}

			// Unlike CategoryTask, a null or empty list is stored as is.
			List vodStories = favoriteResponse.getFavorites();
			owner.ranked = vodStories;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
