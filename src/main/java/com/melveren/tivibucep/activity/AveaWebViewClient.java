/*
 * Ties page loading in the activity's WebView to its progress dialog. Each page start shows dialog
 * 1, and each page finish dismisses whatever dialog is current.
 */
package com.melveren.tivibucep.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages of the in-app web screen inside its WebView and shows the loading progress
 * dialog while a page loads.
 */
final class AveaWebViewClient extends WebViewClient {
	final AveaWebActivity activity;

	AveaWebViewClient(AveaWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.showProgress(1, null);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// Dismisses the current dialog, which is not necessarily the one onPageStarted opened.
		activity.dismissCurrentDialog();
	}
}
