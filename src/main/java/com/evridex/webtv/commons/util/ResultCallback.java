package com.evridex.webtv.commons.util;

/**
 * Type for callbacks that receive a result together with a value callback.
 * 
 */
public interface ResultCallback
{
	/**
	 * Called when a result is available
	 * 
	 * @param key The callback associated with this result
	 * @param result The result data being returned
	 */
	void onResult(ValueCallback key, Object result);
}
