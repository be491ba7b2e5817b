/*
 * Result callback that ignores whatever result it is given, since its onResult body is empty, so a
 * request made with it has no follow-up step.
 */
package com.melveren.tivibucep.activity;

import com.evridex.soap.ResultCallback;

final class FavoriteChannelsEmptyCallback extends ResultCallback
{
	final FavoriteChannelsActivity	activity;
	
	FavoriteChannelsEmptyCallback(final FavoriteChannelsActivity activity)
	{
		super();
		
		this.activity = activity;
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.evridex.soap.ResultCallback#onResult(java.lang.Object)
	 */
	@Override
	public final void onResult(final Object value)
	{}
}
