/*
 * Shows one web page, taken from the EXTRA_PAGE_URL intent extra, under an icon and a title chosen
 * by the EXTRA_PAGE_TYPE menu item. onCreate sets up the views and the WebView, and onStart loads
 * the URL. For REGISTER pages only, the page gets a JavascriptBridge named "javaBridge". Back
 * handling walks the web history until markResultSet has been called, and after that back finishes
 * the screen with RESULT_OK.
 */
package com.melveren.tivibucep.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.avea.tivibu.R;
import com.melveren.tivibucep.util.FontProvider;
import com.melveren.tivibucep.util.JavascriptBridge;

public class AveaWebActivity extends BaseTivibuActivity {

	/**
	 * Intent extra keys that callers fill in; the page URL is required, or onCreate finishes the
	 * screen at once.
	 */
	public static String EXTRA_PAGE_URL = "page_url";
	public static String EXTRA_PAGE_TYPE = "page_type";

	private ImageView pageIcon;
	private TextView titleLabel;

	private WebView webView;
	private String pageUrl;
	private ProfileMenuItem pageType;

	/**
	 * Set by markResultSet; once true, back on a REGISTER page returns RESULT_OK instead of
	 * stepping back through web history.
	 */
	boolean resultSet = false;

	@Override
	protected final String getScreenName() {
		return "External Web Page Screen";
	}

	public final void markResultSet() {
		resultSet = true;
	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	/**
	 * Used by both onBackPressed and the old-platform key path so the two behave the same. A
	 * REGISTER page that has a result finishes with RESULT_OK; without a result it goes back one
	 * web page, or finishes with no result set once the history is empty. Any other page type
	 * finishes at once, whatever its web history.
	 */
	final void handleBackPress() {
		if (pageType == ProfileMenuItem.REGISTER) {
			if (resultSet) {
				finishWithResult();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_web);

		pageUrl = this.getIntent().getStringExtra(EXTRA_PAGE_URL);
		// Without a URL there is nothing to show; the return skips all of the view setup below.
		if (pageUrl == null) {
			this.finish();
			return;
		}

		titleLabel = (TextView) findViewById(R.id.lbl_page_title);
		Typeface boldFont = FontProvider.getInstance().getBoldFont(this);
		titleLabel.setTypeface(boldFont);

		pageIcon = (ImageView) findViewById(R.id.img_page_icon);

		ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new AveaWebClickListener(this));

		pageType = (ProfileMenuItem) this.getIntent().getSerializableExtra(
				EXTRA_PAGE_TYPE);

		// The page type extra must be present, because switching on a null enum throws
		// NullPointerException. Types without a case keep the layout's own icon and title.
		switch (pageType) {
		case HELP:
			pageIcon.setImageResource(R.drawable.ic_help);
			titleLabel.setText("YARDIM");
			break;

		case MY_ACCOUNT:
			pageIcon.setImageResource(R.drawable.ic_my_account);
			titleLabel.setText("ÜYELİK BİLGİLERİM");
			break;

		case REGISTER:
			pageIcon.setImageResource(R.drawable.ic_register);
			titleLabel.setText("ÜYELİK");
			break;
		}

		webView = (WebView) this.findViewById(R.id.web_view);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AveaWebViewClient(this));

		// The bridge is added only for registration, so other pages get no Java object in their
		// script scope.
		if (pageType == ProfileMenuItem.REGISTER) {
			webView.addJavascriptInterface(new JavascriptBridge(this),
					"javaBridge");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only platforms at or below CUPCAKE route a fresh back press through here, since
		// onBackPressed does not exist there. Key repeats and newer platforms fall through to the
		// default handling, which calls onBackPressed.
		if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE)
				&& (keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			this.handleBackPress();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Loads the page, with LOAD_NO_CACHE, the first time only; when the screen returns to view,
		// the user's page stays.
		if (webView.getUrl() == null) {
			webView.loadUrl(pageUrl);
		}
	}

	/**
	 * Used on the REGISTER path once markResultSet has been called.
	 */
	protected final void finishWithResult() {
		this.setResult(RESULT_OK);
		finish();
	}

}
