package com.melveren.tivibucep.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evridex.webtv.commons.util.Logs;
import com.avea.tivibu.R;
import com.melveren.tivibucep.util.FontProvider;

/** Shows information about a Tivibu Mobile feature and possible actions. */
public class FeatureDetailsActivity extends BaseTivibuActivity {

	/** The large title label */
	private TextView titleView;

	/** The label that shows the content of the feature */
	private TextView descriptionView;
	private ImageView logoView;

	/**
	 * A logo of -1 means no image. INVISIBLE keeps the logo's layout space. title must not be
	 * null. toUpperCase follows the default locale, so under a Turkish locale "i" becomes "İ".
	 */
	private void showFeature(int logo, String title, String content) {

		// A logo of -1 hides the logo view
		if (logo == -1) {

			logoView.setVisibility(View.INVISIBLE);
		}

		else {

			logoView.setVisibility(View.VISIBLE);
			logoView.setImageResource(logo);
		}

		titleView.setText(title.toUpperCase());
		descriptionView.setText(content);
	}

	/**
	 * Obtains the screen name for Google analytics reporting.
	 * 
	 * @return The screen name
	 */
	@Override
	protected final String getScreenName() {

		return "Product Details Screen";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK for request code 5555 is handled. This activity then passes RESULT_OK
		// on to its own caller and closes. Every other result is ignored.
		if (requestCode == 5555 && resultCode == Activity.RESULT_OK) {

			Logs.warn("Registered successfully caught from feature activity");
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feature_details);

		// Get the title label and description labels
		titleView = (TextView) findViewById(R.id.lbl_feature_title);
		descriptionView = (TextView) findViewById(R.id.lbl_feature_description);
		logoView = (ImageView) findViewById(R.id.img_feature_logo);

		// Set the back button listener
		((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new FeatureDetailsCloseListener(this));
		Button registerButton = ((Button) findViewById(R.id.btn_register));
		registerButton.setOnClickListener(new FeatureDetailsRegisterListener(this));

		// Set the titles' font to bold
		registerButton.setTypeface(FontProvider.getInstance().getBoldFont(this));
		Typeface font = FontProvider.getInstance().getBoldFont(this);
		titleView.setTypeface(font);
		descriptionView.setTypeface(font);
		// Adds 20% to the normal line height of the description.
		descriptionView.setLineSpacing(0, 1.2f);

		// Get the feature value from the activity intent
		WelcomeAction welcomeAction = (WelcomeAction) getIntent().getExtras().get("feature");

		// If we could successfully retrieve the welcome action value...
		if (welcomeAction != null) {

			// A WelcomeAction other than these three cases matches nothing and leaves the views as
			// the layout defines them.
			switch (welcomeAction) {

			// Show properties of the "Seç İzle" feature
				case SEC_IZLE:

					showFeature(R.drawable.icon_white_sec_izle, getString(R.string.sec_izle_title), getString(R.string.sec_izle_content));
					break;

				// Show properties of the "Tekrar İzle" feature
				case TEKRAR_IZLE:

					showFeature(R.drawable.icon_white_tekrar_izle, getString(R.string.tekrar_izle_title), getString(R.string.tekrar_izle_content));
					break;

				// Show properties of the "Paketler" feature
				case PAKETLER:

					showFeature(R.drawable.ic_package, getString(R.string.paketler_title), getString(R.string.paketler_content));
					break;
			}
		}

		// Otherwise, feature content could not be displayed
		else {

			// This is not caught in onCreate, so a missing feature value crashes the activity
			// rather than closing it.
			throw new IllegalStateException();
		}
	}
}
