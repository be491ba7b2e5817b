/*
 * Pulls the VOD category tree into the loader's categories field on a worker thread.
 */
package com.melveren.tivibucep.util;

import com.evridex.iiscache.model.CategoriesResponse;
import com.evridex.iiscache.model.CodResult;
import com.evridex.webtv.commons.util.Logs;

import java.util.List;

final class CategoryTask implements Runnable {
	final CategoryLoader owner;

	CategoryTask(CategoryLoader categoryLoader) {
		owner = categoryLoader;
	}

	public final void run() {
		try {
			CategoriesResponse categoryResponse = owner.api.getVodCategories();
			// A null response, an error flag or any non-success code is thrown into the catch
			// below, so the field keeps its earlier value.
			if (categoryResponse == null || categoryResponse.getHasError()
					|| categoryResponse.getReturnResult() != CodResult.SUCCESS) {
				Logs.warn("Error during category pull");
				throw new Exception();
			}

			List categories = categoryResponse.getCategories();
			// An empty tree also counts as a failure, so an empty list is never stored.
			if (categories == null || categories.isEmpty()) {
				Logs.warn("Category tree is empty!");
				throw new Exception();
			}

			owner.categories = categories;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
