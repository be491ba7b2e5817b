/*
 * Batch outcome, parsed by name from TapActionBatch's ActionResult element.
 */
package com.evridex.iiscache.model;

public enum ActionResult {
  SUCCESS, NO_ACTION
}
