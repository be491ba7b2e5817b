/*
 * Shows the push notification layout and returns its screen name, adding nothing else to the base
 * activity.
 */
package com.melveren.tivibucep.activity;

import android.os.Bundle;

import com.avea.tivibu.R;

/**
 * Activity shown when a push notification is received.
 */
public class PushReceiverActivity extends BaseTivibuActivity {

	@Override
	protected final String getScreenName() {
		return "Push Notification Receiver Screen";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_push_receiver);
	}
}
