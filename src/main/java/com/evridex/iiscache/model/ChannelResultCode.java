/*
 * Result codes a channel list response can carry in ReturnResult.
 */
package com.evridex.iiscache.model;

public enum ChannelResultCode {
	SUCCESS,SERVER_ERROR,FAIL_UNKNOWN_USER,SECURITY_EXCEPTION;
}
