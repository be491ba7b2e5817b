/*
 * Declares no methods; TapView only checks whether one is set.
 */
package com.evridex.webtv.tap;

public interface AdListener {
}
