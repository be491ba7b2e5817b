/*
 * Result codes shared by the EPG responses and parsed from ReturnResult text.
 */
package com.evridex.iiscache.model;

public enum EpgResultCode {
	SUCCESS,SERVER_ERROR,FAIL_UNKNOWN_USER,FAIL_EPG_NOT_FOUND,SECURITY_EXCEPTION;
}
