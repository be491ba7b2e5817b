package com.evridex.webtv.commons.util;

/**
 * Type for callbacks that receive a result together with a value callback.
 * 
 */
public interface ResultCallback
{
	/**
	 * Asks for the value of a key, to be delivered to the callback
	 * 
	 * @param callback The callback that receives the value
	 * @param key The key of the value
	 */
	void request(ValueCallback callback, Object key);
}
