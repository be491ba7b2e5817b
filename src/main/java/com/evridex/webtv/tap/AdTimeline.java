/*
 * Carries no state; VideoAd keeps any instance passed under the extras' timeline key.
 */
package com.evridex.webtv.tap;

public final class AdTimeline {
}
