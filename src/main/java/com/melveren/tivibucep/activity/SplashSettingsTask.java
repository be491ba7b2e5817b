/*
 * Fetches the API configuration for SplashActivity on a background thread. onPreExecute opens a
 * progress dialog. doInBackground builds and signs the request and calls getApiConfiguration.
 * onPostExecute closes the dialog and either hands the configuration on or shows the
 * unavailable-services error.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.avea.tivibu.R;
import com.evridex.iiscache.model.ClientType;
import com.evridex.iiscache.model.ConfigResponse;
import com.evridex.iiscache.model.ConfigurationResponse;
import com.evridex.iiscache.model.LoginResult;
import com.evridex.webtv.commons.util.RequestSigner;
import com.evridex.webtv.commons.util.SignedToken;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.ErrorMessages;

/**
 * Loads the backend's configuration for the splash screen, under the "downloading configuration"
 * progress dialog, and hands it to onConfigLoaded; a failed request shows the error dialog.
 */
final class SplashSettingsTask extends AsyncTask {
	final SplashActivity activity;

	SplashSettingsTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.showProgress(9, null);
	}

	/**
	 * The request carries the application's key and password and the device id, signed with the
	 * password: HMAC over the key, the client type id and the device id.
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		TivibuManager manager = TivibuManager.getInstance();
		String apiKey = activity.getString(R.string.settings_api_key);
		String apiPassword = activity.getString(R.string.settings_api_password);
		// The device type comes from the server config, which must already be set up on the
		// manager.
		ClientType clientType = manager.getServerConfig().getDeviceType();
		// The client id is the screen's width@height, for example 720@1280, in the same form
		// SplashLoginCallback uses when it starts the session.
		String clientId = manager.screenWidth + "@" + manager.screenHeight;
		// signRequest gets the password, client id, key and type; only the token's signature field
		// goes into the request.
		SignedToken token = RequestSigner.signRequest(apiPassword, clientId, apiKey, clientType);
		try {
			return manager.getChannelService().getApiConfiguration(apiKey, apiPassword, clientType,
					clientId, token.signature);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Object reply) {
		activity.dismissCurrentDialog();
		ConfigResponse response = (ConfigResponse) reply;
		ConfigurationResponse result = response == null ? null : response.getConfigurationResult();
		// Three cases end in the same error dialog: no result, a result flagged with an error, and
		// a result without a configuration. onConfigLoaded therefore never gets null.
		if (result == null || result.getHasError() || result.getConfiguration() == null) {
			activity.showErrorDialog(ErrorMessages.getMessage(LoginResult.UNAVAILABLE_SERVICES));
		} else {
			activity.onConfigLoaded(result.getConfiguration());
		}
	}
}
