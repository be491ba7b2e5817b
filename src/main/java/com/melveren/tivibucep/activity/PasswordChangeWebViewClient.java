/*
 * Watches each finished page load in the password-change web view. It reports the outcome to
 * ChangePasswordWebActivity based on the URL's status query parameter.
 */
package com.melveren.tivibucep.activity;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evridex.webtv.commons.util.Logs;

final class PasswordChangeWebViewClient extends WebViewClient {
    final ChangePasswordWebActivity activity;

    PasswordChangeWebViewClient(ChangePasswordWebActivity activity) {
        this.activity = activity;
    }

    PasswordChangeWebViewClient(ChangePasswordWebActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Uri uri = Uri.parse(url);
        String result = uri.getQueryParameter("status");
        // Comparing with the constant first keeps a missing parameter from throwing. For example,
        // a URL ending in ?status=error calls setFailureResult, while any other status, or none,
        // does nothing.
        if ("success".equals(result)) {
        	Logs.warn("Success");
        	activity.setSuccessResult();
        } else if ("error".equals(result)) {
        	Logs.warn("Error");
        	activity.setFailureResult();
        }

    }

}
