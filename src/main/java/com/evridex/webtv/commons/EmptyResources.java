/*
 * Declares a final class with no members and no resource values.
 */
package com.evridex.webtv.commons;

public final class EmptyResources {
}
