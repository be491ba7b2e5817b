/*
 * Four outcome values, matched by exact, case-sensitive name through valueOf.
 */
package com.evridex.iiscache.model;

public enum ResultStatus {
	
	Success, Fail, Unknown, Skipped;

}
