/*
 * Runs fillDetails and the optional bookmark lookup off the main thread. Then, on the main thread,
 * it always starts the stream and passes the bookmark, or null, to the video view.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.iiscache.model.PlaybackPositionResponse;
import com.melveren.tivibucep.TivibuManager;

/**
 * Before a VOD starts, fetches its details when missing (they hold its stream) and its bookmark
 * (when bookmarks are enabled), then starts the stream and hands the bookmark to the player.
 */
final class MediaInfoFetchTask extends AsyncTask {
	final MediaPlayerActivity activity;

	MediaInfoFetchTask(MediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		try {
			TivibuManager.getInstance().getSessionManager().vodStore.fillDetails(activity.vod);
			if (TivibuManager.getInstance().getServerConfig().isBookmarkEnabled()) {
				return TivibuManager.getInstance().getChannelService().getVodBookmark(activity.vod.getVodId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is also null when bookmarks are disabled, so onVodBookmarkResult must accept
		// null.
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.tryStartStream();
		activity.videoView.onVodBookmarkResult((PlaybackPositionResponse) result);
	}
}
