/*
 * onCreate binds the header text and the web view, and each onResume starts a StatementLoadTask,
 * so content loads again whenever the screen returns. loadAssetContent reads a file from the app's
 * assets and fetchUrlContent reads a URL's response body; both go through ViewUtils.readStream and
 * return null after an IOException.
 */
package com.melveren.tivibucep.activity;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Shows a statement document in a web view.
 */
public class StatementViewerActivity extends BaseTivibuActivity {

	WebView htmlView;
	TextView headerText;

	final String loadAssetContent(final String fileName) {

        String result = null;
		try {
			InputStream fis = getAssets().open(fileName);
			result = ViewUtils.readStream(fis);
		} catch (IOException e) {
			e.printStackTrace();
		}

        return result;
	}


    /**
     * Static, so it needs no activity instance; a malformed URL or a failed read is printed and
     * yields null instead of throwing.
     */
    static String fetchUrlContent(final String urlString) {

        String result = null;
        InputStream stream = null;

        try {
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();

            connection.connect();
            stream = connection.getInputStream();
            result = ViewUtils.readStream(stream);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

	@Override
	protected final String getScreenName() {
		return "Statement Viewer Screen";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate sits inside the try, so any failure during setup only shows a message and
		// the activity stays open.
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.sss);

			headerText = (TextView) findViewById(R.id.mHeaderText);
			htmlView = (WebView) findViewById(R.id.mHtml);

		} catch (Exception e) {
			e.printStackTrace();
			TivibuManager.getInstance().showMessage("İlgili döküman okunamadı");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		new StatementLoadTask(this).execute();


	}

}
