/*
 * Welcome screen for guest users, with four feature buttons, a register button and help. The
 * feature buttons share one FeatureClickListener. Registration opens the configured subscription
 * page in a web activity for a result, and when that returns OK under request code 5555, this
 * screen finishes. openRegistrationPage is static so other screens, such as feature details, open
 * the same page the same way.
 */
package com.melveren.tivibucep.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.evridex.webtv.commons.util.LocaleStrings;
import com.evridex.webtv.commons.util.Logs;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.FontProvider;

public class WelcomeNotLoggedInActivity extends BaseTivibuActivity
{

    ImageButton                      channelsButton;
    ImageButton                      watchButton;
    ImageButton                      packagesButton;
    ImageButton                      replayButton;
    private Button                   registerButton;

    /**
     * Read from the launching intent's msisdn_extra in onCreate; it is null when the extra is
     * absent.
     */
    private String                   msisdn;
    private View.OnClickListener     buttonClickListener =
                                                                 new FeatureClickListener(this);

    public static void openRegistrationPage(final Activity activity)
    {
        String url = TivibuManager.getInstance().getConfig().getMobileSubscriptionUrl();
        Logs.warn(url);
        if ((url != null) && (!LocaleStrings.isNullOrEmpty(url)))
        {
            if ((!url.startsWith("http://")) && (!url.startsWith("https://")))
            {
                url = "http://" + url;
            }

            Uri uri = null;
            try
            {
                uri = Uri.parse(url);
            }
            catch (Exception ee)
            {
            }

            if (uri != null)
            {
                final Intent intent = new Intent(activity,
                                                AveaWebActivity.class);
                // The extras carry the prefixed URL string and a page type marking this as the
                // registration page.
                intent.putExtra(AveaWebActivity.EXTRA_PAGE_URL, url);
                intent.putExtra(AveaWebActivity.EXTRA_PAGE_TYPE,
                               ProfileMenuItem.REGISTER);

                // The result goes to onActivityResult of the activity passed in; this class checks
                // for request code 5555 there.
                activity.startActivityForResult(intent, 5555);
            }
        }
    }

    @Override
    protected final String getScreenName()
    {
        return "Guest User Screen";
    }

    @Override
    public final boolean isPlayerScreen()
    {
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data)
    {
        // Other request codes and non-OK results are ignored here.
        if ((requestCode == 5555) && (resultCode == Activity.RESULT_OK))
        {
            Logs.warn("Registered successfully");
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Pauses the manager before the default back handling, which finishes this screen.
        TivibuManager.getInstance().setPaused(true);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_not_logged_in);

        channelsButton = (ImageButton) findViewById(R.id.btn_channels);
        watchButton = (ImageButton) findViewById(R.id.btn_sec_izle);
        packagesButton = (ImageButton) findViewById(R.id.btn_paketler);
        replayButton = (ImageButton) findViewById(R.id.btn_tekrar_izle);
        registerButton = (Button) findViewById(R.id.btn_register);

        // The lookups and casts above assume the layout has these ids with these widget types; a
        // missing register button makes this call fail.
        registerButton.setTypeface(FontProvider.getInstance()
                                               .getBoldFont(this));

        final Intent intent = getIntent();

        msisdn = intent.getStringExtra("msisdn_extra");

        ((Button) findViewById(R.id.btn_help)).setOnClickListener(new NotLoggedHelpListener(this));

        registerButton.setOnClickListener(new NotLoggedRegisterListener(this));

        // The four feature buttons share the single FeatureClickListener created with this
        // activity.
        channelsButton.setOnClickListener(buttonClickListener);

        watchButton.setOnClickListener(buttonClickListener);

        packagesButton.setOnClickListener(buttonClickListener);

        replayButton.setOnClickListener(buttonClickListener);
    }

}
