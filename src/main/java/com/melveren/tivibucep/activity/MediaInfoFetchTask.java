package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.iiscache.model.PlaybackPositionResponse;
import com.melveren.tivibucep.TivibuManager;

/**
 * Before a VOD starts, fetches its bookmark (when bookmarks are enabled) for the player to resume
 * from, then starts the stream.
 */
final class MediaInfoFetchTask extends AsyncTask {
	final MediaPlayerActivity activity;

	MediaInfoFetchTask(MediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		try {
			if (TivibuManager.getInstance().getSettings().isBookmarkEnabled()) {
				return TivibuManager.getInstance().getChannelService().getVodBookmark(activity.vod.getVodId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.videoView.onVodBookmarkResult((PlaybackPositionResponse) result);
		activity.tryStartStream();
	}
}
