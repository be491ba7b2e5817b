package com.evridex.webtv.commons.util;

/**
 * Type for callbacks that receive a single value.
 * 
 */
public interface ValueCallback
{
	/**
	 * The runtime type of data is set by whoever invokes the callback.
	 */
	void onValue(Object data);
}
