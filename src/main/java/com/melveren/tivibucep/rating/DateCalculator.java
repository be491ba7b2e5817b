package com.melveren.tivibucep.rating;

import java.util.Date;

/**
 * Time source; gives the current date, and a date's minute of the day and second of the minute.
 */
public interface DateCalculator {
	
	Date getNow();
	int minuteOfDay(Date date);
    int secondOfMinute(Date date);

}
