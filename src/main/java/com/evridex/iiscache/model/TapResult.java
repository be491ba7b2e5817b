/*
 * TAP outcome codes, matched by exact name in the Tap responses.
 */
package com.evridex.iiscache.model;

public enum TapResult {
  SUCCESS, SERVER_ERROR, FAIL_UNKNOWN_USER, FAIL_TAP_DISABLED, FAIL_ACCESS_LIMITED,
  FAIL_ACCESS_FORBIDDEN, SECURITY_EXCEPTION
}
