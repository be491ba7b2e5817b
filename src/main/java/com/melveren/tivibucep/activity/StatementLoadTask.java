/*
 * Loads an HTML page into StatementViewerActivity's WebView. The URL is read from the session
 * config on the UI thread, the page is fetched on a background thread, and the result is shown
 * back on the UI thread.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;

/**
 * Reads the statement document, the frequently asked questions page that the configuration names
 * (mobileFaqUrl), off the main thread. When the network read fails, the copy bundled in the assets
 * (sss.html) is shown instead; when neither can be read, a message says so.
 */
final class StatementLoadTask extends AsyncTask {
	final StatementViewerActivity activity;
	private String url;

	StatementLoadTask(StatementViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		// Read here rather than in doInBackground, so the config is read on the UI thread; url is
		// kept for the fetch and also serves as the base URL later.
		url = TivibuManager.getInstance().getConfig().getMobileFaqUrl();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		String html = StatementViewerActivity.fetchUrlContent(url);
		// The asset copy is tried only when the network fetch returns null.
		return html != null ? html : activity.loadAssetContent("sss.html");
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (result == null) {
			TivibuManager.getInstance().showMessage(
					activity.getString(R.string.statement_unreadable));
			return;
		}
		activity.headerText.setText(R.string.statement_title);
		// Relative links in the page resolve against the remote URL, even when the asset copy is
		// shown.
		activity.htmlView.loadDataWithBaseURL(url, (String) result,
				"text/html", "utf-8", null);
	}
}
