/*
 * Receives the splash screen's login reply together with the key and SignedToken that signed the
 * request, and keeps both so the reply's digest can be checked. A verified success starts the
 * session, loads the session content and opens the logged-in screen. A missing account, a failed
 * check or any other result code ends in SplashActivity's error dialog.
 */
package com.melveren.tivibucep.activity;

import com.evridex.iiscache.model.AccountInfo;
import com.evridex.iiscache.model.LoginResult;
import com.evridex.iiscache.model.LoginSecResponse;
import com.evridex.soap.ResultCallback;
import com.evridex.webtv.commons.util.RequestSigner;
import com.evridex.webtv.commons.util.SignedToken;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.CategoryLoader;
import com.melveren.tivibucep.util.ErrorMessages;

/**
 * Handles the splash screen's login reply: a subscriber's session starts and the menu opens; an
 * unknown MSISDN opens the guest screen; anything else shows the error dialog with retry.
 */
final class SplashLoginCallback extends ResultCallback {
	final SplashActivity activity;
	private final String key;
	private final SignedToken token;

	SplashLoginCallback(SplashActivity activity, String key, SignedToken token) {
		this.activity = activity;
		this.key = key;
		this.token = token;
	}

	/**
	 * A successful reply is trusted only when its digest signs the request's nonce followed by the
	 * account id with the same key.
	 */
	@Override
	public final void onResult(Object result) {
		LoginSecResponse response = (LoginSecResponse) result;
		// A null response and a response without an account both count as the service being
		// unavailable.
		AccountInfo account = response == null ? null : response.getReturnLoginResult();
		// Looked up before the branches because two of them fall back to it.
		String serverError = ErrorMessages.getMessage(LoginResult.SERVER_ERROR);
		if (account == null) {
			activity.showErrorDialog(ErrorMessages.getMessage(LoginResult.UNAVAILABLE_SERVICES));
		} else if (account.getResult() == LoginResult.SUCCESS) {
			if (RequestSigner.verifyToken(key, token, response.getReturnDigest(), account.getAccountId())) {
				TivibuManager manager = TivibuManager.getInstance();
				// The client id is the screen size joined with "@", for example 1080@1920.
				manager.startSession(account.getAccountId(), manager.screenWidth + "@" + manager.screenHeight,
						account);
				// The session's content (categories, suggested, favourites, reminders) loads now.
				new CategoryLoader().loadAll();
				// Opened only after startSession, so the session exists when the next screen
				// starts.
				activity.openLoggedInScreen();
			} else {
				activity.showErrorDialog(serverError);
			}
		} else if (account.getResult() == LoginResult.INVALID_CREDENTIALS) {
			activity.openNotLoggedInScreen(TivibuManager.getInstance().getMsisdn());
		} else {
			// A result code with no message of its own falls back to the server-error text.
			activity.showErrorDialog(ErrorMessages.getMessageOrDefault(account.getResult(), serverError));
		}
	}
}
