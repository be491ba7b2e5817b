/*
 * Session outcome codes, matched by exact name in LocationResponse.
 */
package com.evridex.iiscache.model;

public enum SessionResult {
  SUCCESS, SERVER_ERROR, FAIL_UNKNOWN_USER, FAIL_SESSION_ENDED, SECURITY_EXCEPTION
}
