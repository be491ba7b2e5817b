/*
 * Result callback that unboxes the Boolean result of a default-channel load and passes it to the
 * activity's onChannelsLoaded handler.
 */
package com.melveren.tivibucep.activity;

import com.evridex.soap.ResultCallback;

final class DefaultChannelsBooleanCallback extends ResultCallback
{
	final DefaultChannelsListActivity	activity;
	
	DefaultChannelsBooleanCallback(final DefaultChannelsListActivity activity)
	{
		super();
		
		this.activity = activity;
		
	}
	
	@Override
	public final void onResult(final Object value)
	{
		Boolean ready = (Boolean) value;
		
		activity.onChannelsLoaded(ready);
	}
}
