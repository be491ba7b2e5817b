/*
 * Writes the messages that pass the level filter to Android's logcat under one shared tag, writing
 * the word null when the text is null.
 */
package com.evridex.webtv.commons.util;

import android.util.Log;

/**
 * Implementation of the Logging facility for the platform in the Android
 * platform. The logger class for the specific Android platform
 * 
 */
final class AndroidLogger extends AbstractLogger {

	@Override
	protected final void writeVerbose(String text) {
		// Only verbose text is split into chunks; the other levels pass long text through whole.
		final int LOG_CHUNK_SIZE = 3000;
		text = text != null ? text : "null";
		if (text.length() <= LOG_CHUNK_SIZE) {
			Log.v("Webtv Log", text);
		} else {
			// Split the message into smaller chunks so as to fit into the
			// Android Logs requirements
			int i = 0;
			// Rounds up: 7000 characters give (7000 + 2999) / 3000 = 3 chunks, covering 0-3000,
			// 3000-6000 and 6000-7000, with Math.min trimming the last one.
			int numChunks = (text.length() + LOG_CHUNK_SIZE - 1)
					/ LOG_CHUNK_SIZE;
			while (i < numChunks) {
				int startIndex = i * LOG_CHUNK_SIZE;
				int endIndex = Math.min(startIndex + LOG_CHUNK_SIZE,
						text.length());
				String chunk = text.substring(startIndex, endIndex);
				Log.v("Webtv Log", chunk);
				++i;
			}
		}
	}

	@Override
	protected final void writeDebug(String text) {
		Log.d("Webtv Log", text != null ? text : "null");
	}

	@Override
	protected final void writeInfo(String text) {
		Log.i("Webtv Log", text != null ? text : "null");
	}

	@Override
	protected final void writeWarn(String text) {
		Log.w("Webtv Log", text != null ? text : "null");
	}
	
	@Override
	protected final void writeError(String text) {
		Log.e("Webtv Log", text != null ? text : "null");
	}
}
