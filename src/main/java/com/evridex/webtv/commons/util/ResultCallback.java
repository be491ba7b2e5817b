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
	 * @param key The callback that receives the value
	 * @param result The key of the value
	 */
	void request(ValueCallback key, Object result);
}
