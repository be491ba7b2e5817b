package com.melveren.tivibucep.rating;

import java.util.Date;

/**
 * Time source; day counts are measured since or until the given date.
 */
public interface DateCalculator {
	
	Date getNow();
	int daysSince(Date paramDate);
    int daysUntil(Date paramDate);

}
