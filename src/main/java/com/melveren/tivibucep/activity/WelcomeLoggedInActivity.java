/*
 * Main menu screen for signed-in users. On creation it registers the application with the push
 * service unless it is already registered. It then lays out four buttons that open the TV tab, the
 * video tab, the account screen and help, each through its own listener.
 */
package com.melveren.tivibucep.activity;

import android.os.Bundle;
import android.widget.ImageButton;

import com.evridex.webtv.commons.util.Logs;
import com.avea.tivibu.R;
import com.obsalio.mobile.ObsalioException;
import com.obsalio.mobile.ObsalioPushService;

public class WelcomeLoggedInActivity extends BaseTivibuActivity
{
	
	@Override
	protected final String getScreenName()
	{
		return "Main Menu Screen";
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (ObsalioPushService.isRegistered(getApplicationContext()))
		{
			// Already registered
			Logs.warn("Registered to push service!!!");
		}
		else
		{
			// A registration failure is only logged, and the screen still builds its layout and
			// buttons.
			try
			{
				// Register with the Obsalio push service
				ObsalioPushService.register(getApplicationContext(),
						"PUSH_SENDER_ID_PLACEHOLDER",
						PushReceiverActivity.class);
				Logs.warn("Registration successful!");
			}
			catch (ObsalioException e)
			{
				// Registration failed
				Logs.warn("Registration failed!");
				e.printStackTrace();
			}
		}
		
		// The button lookups below depend on this layout being set first, since findViewById finds
		// nothing before content is set.
		setContentView(R.layout.activity_welcome_logged_in);
		
		((ImageButton) findViewById(R.id.btn_channels))
				.setOnClickListener(new OpenTvTabListener(this));
		((ImageButton) findViewById(R.id.btn_watch_video))
				.setOnClickListener(new OpenVodTabListener(this));
		((ImageButton) findViewById(R.id.btn_account_details))
				.setOnClickListener(new OpenMyAccountListener(this));
		
		((ImageButton) findViewById(R.id.btn_help))
				.setOnClickListener(new OpenHelpListener(this));
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	}
	
}
