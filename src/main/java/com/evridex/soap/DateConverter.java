/*
 * Converts between Date values and the element text that SoapReader reads and SoapWriter writes.
 */
package com.evridex.soap;

import java.util.Date;

public interface DateConverter {
  Date parseDate(String date);
  String formatDate(Date date);
}
