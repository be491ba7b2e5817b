/*
 * Result callback that hands control back to SplashActivity.checkConnectivity; the reply object is
 * never inspected.
 */
package com.melveren.tivibucep.activity;

import com.evridex.soap.ResultCallback;

/**
 * Logout reply of the splash screen: whatever it says, the start goes on with the connectivity
 * check and a new login.
 */
final class SplashLogoutCallback extends ResultCallback {
	final SplashActivity activity;

	SplashLogoutCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object result) {
		// Runs for every reply, a null one included.
		activity.checkConnectivity();
	}
}
