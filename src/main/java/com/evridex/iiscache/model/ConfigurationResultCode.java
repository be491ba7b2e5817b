/*
 * Result codes a configuration response can carry in its ReturnResult element.
 */
package com.evridex.iiscache.model;

public enum ConfigurationResultCode {
	SUCCESS,SERVER_ERROR,SECURITY_EXCEPTION;
}
