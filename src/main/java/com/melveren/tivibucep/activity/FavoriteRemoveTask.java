/*
 * Background task that removes one channel from favorites and then refreshes the favorites list. A
 * progress dialog opens before the work. Afterwards the list is refreshed and the dialog closed,
 * whether or not the removal threw.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.webtv.commons.network.Channel;
import com.melveren.tivibucep.TivibuManager;

final class FavoriteRemoveTask extends AsyncTask
{
	final FavoriteChannelsActivity	activity;
	Channel							channel;
	
	public FavoriteRemoveTask(final FavoriteChannelsActivity activity,
			final Channel channel)
	{
		super();
		
		this.activity = activity;
		this.channel = channel;
		
	}
	
	private Void removeFavorite()
	{
		try
		{
			// The boolean returned by the removal is ignored; only an exception is reported, by
			// showing its message.
			FavoritesManager.removeFavoriteChannel(channel);
		}
		catch (final Exception e)
		{
			TivibuManager.getInstance().showMessage(e.getMessage());
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(final Object[] params)
	{
		return removeFavorite();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Object result)
	{
		activity.refreshList(true);
		activity.dismissCurrentDialog();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute()
	{
		activity.showProgress(2, null);
	}
	
}
