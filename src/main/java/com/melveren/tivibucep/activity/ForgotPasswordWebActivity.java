package com.melveren.tivibucep.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evridex.webtv.commons.util.Logs;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;

/**
 * Shows the password recovery web page in a web view.
 */
public class ForgotPasswordWebActivity extends BaseTivibuActivity {

	/** The web view object in question */
	private WebView webView;

	/** The URL to direct users to */
	private String url;

	/** Marks this activity's result as successful */
	void setResultOk() {

		// Package-private so that ForgotPasswordWebViewClient, which is given this activity, can
		// mark the result.
		setResult(Activity.RESULT_OK);
	}

	/**
	 * Obtains the screen name for Google analytics reporting.
	 * 
	 * @return The screen name
	 */
	@Override
	protected final String getScreenName() {

		return "Password Recovery Screen";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Set the view's screen layout
		setContentView(R.layout.web_view);

		// Obtain reference to the web view
		webView = (WebView) findViewById(R.id.web_view);

		// Set the browser's default destination and caching policy
		url = TivibuManager.getInstance().getConfig().getMobilePasswordRetrievalUrl();
		// LOAD_NO_CACHE fetches the recovery page from the network on every load.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Provide the activity's own web client
		webView.setWebViewClient(new ForgotPasswordWebViewClient(this));
	}

	@Override
	protected void onResume() {

		// Continue with superclass routines
		super.onResume();

		// Load the password recovery page, the first time only: on a return the user's page stays
		if (webView.getUrl() == null) {
			webView.loadUrl(url);
			Logs.info("Opening: " + url);
		}
	}
}
