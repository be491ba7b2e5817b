/*
 * Searchable fields in lowercase; categoryOrder keeps its inner capital in name().
 */
package com.evridex.iiscache.model;

public enum ContentSearchField {

	title, director, cast, year, rating, genre, categoryOrder;
	
}
