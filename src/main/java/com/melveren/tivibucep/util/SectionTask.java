/*
 * Runnable that the loader's executor runs to pull brief entries for the session's home category
 * through the shared channel service.
 */
package com.melveren.tivibucep.util;

import com.evridex.iiscache.model.BriefVodListResponse;
import com.evridex.iiscache.model.CodResult;
import com.evridex.iiscache.model.ContentSearchField;
import com.melveren.tivibucep.TivibuManager;

/**
 * Fetches the brief VOD list into owner.recentVods. Any failure leaves the field unchanged.
 */
final class SectionTask implements Runnable {
	final CategoryLoader owner;

	SectionTask(CategoryLoader categoryLoader) {
		owner = categoryLoader;
	}

	public final void run() {
		// This read sits outside the try, so a missing session summary throws out of run instead
		// of being caught and printed here.
		String homeCategoryId = TivibuManager.getInstance().getSessionManager().summary.codHomeCategoryId;
		try {
			// Requests 40 brief entries from the home category and passes title as the content
			// search field.
			BriefVodListResponse recentResponse = owner.api.getVodAssetsBrief(homeCategoryId, 40,
					ContentSearchField.title);
			if ((recentResponse == null) || (recentResponse.getHasError())
					|| (recentResponse.getReturnResult() != CodResult.SUCCESS))
				throw new Exception();

			owner.recentVods = recentResponse.getBriefVodInfoList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
