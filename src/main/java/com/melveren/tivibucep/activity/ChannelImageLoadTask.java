/*
 * Downloads the bitmap on a background thread through the session's image loader. Back on the main
 * thread, it checks the result and the current channel before touching posterView.
 */
package com.melveren.tivibucep.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.evridex.webtv.commons.network.Channel;
import com.melveren.tivibucep.TivibuManager;

/**
 * Loads a radio channel's poster and shows it while that channel is still the current one.
 */
final class ChannelImageLoadTask extends AsyncTask {
	final MediaPlayerActivity activity;
	final String url;
	final Channel channel;

	ChannelImageLoadTask(MediaPlayerActivity activity, String url, Channel channel) {
		this.activity = activity;
		this.url = url;
		this.channel = channel;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return TivibuManager.getInstance().getImageLoader().downloadBitmap(url);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A null bitmap, or a channel switch during the download, leaves the poster unchanged, so
		// a late result never covers a newer channel.
		if (result != null && channel.equals(activity.channel)) {
			activity.posterView.setImageBitmap((Bitmap) result);
			activity.posterView.setVisibility(View.VISIBLE);
		}
	}
}
