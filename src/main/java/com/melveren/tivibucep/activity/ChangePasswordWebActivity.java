/*
 * Shows the password renewal page, taken from the app config, in an uncached WebView. The page is
 * loaded on the first resume only. PasswordChangeWebViewClient is given this activity. The two
 * result setters set RESULT_OK or result code 2 without finishing the screen.
 */
package com.melveren.tivibucep.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;

public class ChangePasswordWebActivity extends BaseTivibuActivity {

	private WebView webView;
	private String passwordChangeUrl;

	final void setSuccessResult() {
		this.setResult(RESULT_OK);
	}

	final void setFailureResult() {
		this.setResult(2);
	}

	@Override
	protected final String getScreenName() {
		return "Change Password Screen";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.web_view);

		 webView = (WebView) this.findViewById(R.id.web_view);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		 passwordChangeUrl = TivibuManager.getInstance().getConfig()
				.getMobilePasswordRenewalUrl();
		
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new PasswordChangeWebViewClient(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads the page the first time only; when the screen returns, the user's page stays.
		if (webView.getUrl() == null) {
			webView.loadUrl(passwordChangeUrl);
		}
	}
}
