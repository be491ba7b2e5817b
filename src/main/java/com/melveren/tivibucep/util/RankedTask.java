/*
 * Runs in the loader's executor and writes only the favorites field; a null response, an error
 * flag or a non-success code is thrown into the catch, which leaves the field as it was.
 */
package com.melveren.tivibucep.util;

import com.evridex.iiscache.model.CodResult;
import com.evridex.iiscache.model.FavoritesResponse;

/**
 * Fetches favorites into owner.favorites.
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

			owner.favorites = favoriteResponse.getFavorites();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
