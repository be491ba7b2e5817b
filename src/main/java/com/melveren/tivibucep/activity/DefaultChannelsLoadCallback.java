/*
 * Result callback for the channel list request. If the response is non-null, successful and
 * carries a channel id list, it stores the ids on the activity, marks them loaded and reports TRUE
 * to the wrapped callback; otherwise it reports FALSE. In both cases the activity is then told
 * that loading has finished, after the wrapped callback has run.
 */
package com.melveren.tivibucep.activity;

import com.evridex.iiscache.model.ChannelListResponse;
import com.evridex.iiscache.model.ChannelResultCode;
import com.evridex.soap.ResultCallback;

final class DefaultChannelsLoadCallback extends ResultCallback
{
	final DefaultChannelsListActivity	activity;
	final ResultCallback				callback;
	
	DefaultChannelsLoadCallback(final DefaultChannelsListActivity activity,
			final ResultCallback callback)
	{
		super();
		
		this.activity = activity;
		this.callback = callback;
		
	}
	
	@Override
	public final void onResult(final Object data)
	{
		ChannelListResponse resp = (ChannelListResponse) data;
		
		if ((resp != null)
				&& (resp.getReturnResult() == ChannelResultCode.SUCCESS)
				&& (resp.getChannelIds() != null))
		{
			activity.channels = resp.getChannelIds();
			
			activity.channelsLoaded = true;
			
			callback.onResult(Boolean.TRUE);
		}
		else
		{
			callback.onResult(Boolean.FALSE);
		}
		
		activity.finishLoading();
	}
}
