/*
 * Checks each finished page's URL for a success status and then calls setResultOk on the activity.
 * Nothing here resets the result, so once a success is seen it stays marked while the client
 * lives.
 */
package com.melveren.tivibucep.activity;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Watches the password recovery pages: a finished page whose "status" query parameter is
 * "success" marks the activity's result as successful. Any other page leaves the result as it is.
 */
final class ForgotPasswordWebViewClient extends WebViewClient {

	/** The activity whose result is marked */
	final ForgotPasswordWebActivity activity;

	ForgotPasswordWebViewClient(ForgotPasswordWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// A missing parameter gives null, which the constant-first equals treats as no match.
		if ("success".equals(Uri.parse(url).getQueryParameter("status"))) {
			activity.setResultOk();
		}
	}
}
