/*
 * Source of ratings to submit. It reports whether one is available and hands out the next one.
 */
package com.melveren.tivibucep.rating;

public interface RatingProvider {
	
	 boolean isAvailable();
	 Rating nextRating();

}
