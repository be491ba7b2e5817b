/*
 * Lists the kinds of VOD shelf content: rented, suggested, favorited, one specific category, or
 * search results.
 */
package com.melveren.tivibucep.util;

public enum ShelfType {
	RENTED, SUGGESTED, FAVORITED, VODS_IN_SPECIFIC_CATEGORY, SEARCH_RESULTS;
}
