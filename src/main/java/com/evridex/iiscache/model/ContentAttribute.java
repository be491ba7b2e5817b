/*
 * Lowercase constant names, so name() and valueOf use exactly this spelling.
 */
package com.evridex.iiscache.model;

public enum ContentAttribute {

	title, originaltitle, category, genre, director, cast;
	
}
