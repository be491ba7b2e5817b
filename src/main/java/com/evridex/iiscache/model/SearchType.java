/*
 * Kinds of search criteria: title, genre or person name.
 */
package com.evridex.iiscache.model;

public enum SearchType {

  Title,

  Genre,

  PersonName
}
