/*
 * User check outcome codes, matched by exact name in UserCheckResponse.
 */
package com.evridex.iiscache.model;

public enum UserCheckResult {
  SUCCESS, SERVER_ERROR, FAIL_UNKNOWN_USER, SECURITY_EXCEPTION
}
