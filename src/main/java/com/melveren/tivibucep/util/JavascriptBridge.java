/*
 * Exposes one method to page scripts in a WebView; calling onSuccess from JavaScript tells the
 * owning web activity to record that a result was set.
 */
package com.melveren.tivibucep.util;

import android.webkit.JavascriptInterface;

import com.melveren.tivibucep.activity.AveaWebActivity;

public class JavascriptBridge {
	private final AveaWebActivity activity;

	public JavascriptBridge(AveaWebActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void onSuccess() {
		activity.markResultSet();
	}
}
