/*
 * Names the result codes, with SUCCESS first at ordinal 0 and the failure cases after it.
 */
package com.evridex.iiscache.model;

/**
 * Reordering constants changes their ordinal() values, so append new codes at the end.
 */
public enum BtvResultCode {
    SUCCESS, FAILED_NO_SUCH_USER_EXISTS, FAILED_NO_SUCH_CHANNEL_EXISTS, FAILED_NO_SUCH_EPG_REMINDER_EXISTS, FAILED_NULL_ARGS, FAILED_EMPTY_ARGS, FAILED_AUTHENTICATION, FAILED_SERVER_ERROR, SECURITY_EXCEPTION
    
}
