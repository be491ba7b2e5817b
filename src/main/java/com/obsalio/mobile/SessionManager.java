/*
 * Starts a session by posting a JSON request built from stored app info and device and push state
 * to the init-session URL, then applies the response. getSessionParams builds and sends the
 * request inside a BackgroundService, and its String result arrives at the anonymous callback's
 * onSuccess. The callback applies the app config, popups, the push payload and push
 * re-registration, then notifies the caller. On a blank response or any exception it logs, arms a
 * connectivity listener whose handler re-runs initSession, and calls the caller's onFail. The
 * static listener, handler and retry callback are shared by every call.
 */
package com.obsalio.mobile;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obsalio.mobile.util.StringUtils;

class SessionManager {
	private static final String LOG_TAG = "Obsalio SessionManager";

	/**
	 * One listener instance serves every retry; setConnectionHandler registers the handler on it
	 * and starts it again after each failure.
	 */
	static private NetworkConnectivityListener connectivityListener = new NetworkConnectivityListener();
	static private Handler connectionHandler;
	/**
	 * Overwritten on each failure and read only when the handler gets a message, so a retry always
	 * uses the callback from the latest failure.
	 */
	static private ObsalioCallback retryCallback;

	/**
	 * The callback may be null; every call on it is guarded by a null check.
	 */
	static void initSession(final ObsalioCallback callback) {
		initSessionInternal(new ObsalioCallback() {
			@Override
			public void onFail(ObsalioException exception) {
				onException(exception);
			}		

			@Override
			public void onSuccess(Object result) {
				// The cast is done before the try below, so a result that is not a String does not
				// reach onException.
				onSuccess((String) result);
			}

			// A blank response is a failure: the caller's callback gets onFail and the retry is
			// armed.
			public void onSuccess(String response) {
				boolean responseContentIsValid = StringUtils.isNotBlank(response);
				if (responseContentIsValid) {
					try {
						Logging.info(LOG_TAG, "Session initialized successfully. Response is: " + response);
						JSONObject jsonObject = new JSONObject(response);

						// The "cfg" object is stored only when an update was requested and the
						// response has one. In every other case the config is read back from the
						// stored copy.
						if (AppConfig.isUpdateNeeded()) {
							if (jsonObject.has("cfg")) {
								AppConfig.fillAppConfig(jsonObject.getJSONObject("cfg").toString());
								AppConfig.addAppConfigToCache(jsonObject.getJSONObject("cfg").toString());
							} else {
								// No config in response: discard previous config (if exist)
								AppConfig.fillAppConfig(null);
							}
						} else { // NO NEED TO REINITIALIZE AppConfig
							// Discard previous config (if exist)
							AppConfig.fillAppConfig(null);
						}

						// Popups are handled only when enabled and the app is open. A failed
						// registration is only logged, and the response's popups are still
						// applied.
						if (ObsalioProperties.get().isPopupEnabled() && AppLifeCycleTracker.isAppOpen()) {
							try {
								ObsalioPopupService.register();
							} catch (ObsalioException e) {
								Logging.error("Obsalio Popup", "Can not register pop-up. Details: ", e);
							}

							if (jsonObject.has("popups")) {
								JSONObject popupAppObject = jsonObject.getJSONObject("popups");

								if (popupAppObject != null) {
									ObsalioPopupService.handleResponse(popupAppObject.toString());

									if (ObsalioPopupService.mListener != null) {
										ObsalioPopupService.mListener.onReady();
									}
								}
							}
						}

						if (jsonObject.has("push")) {
							// Kept as a raw JSON string in a static field for the push service to
							// read.
							ObsalioPushService.INCOMING_RICH_PUSH_JSON_STRING = jsonObject.getJSONObject("push").toString();
						}

						if (jsonObject.has("refreshGcmRegId")) {
							// getBoolean throws JSONException for a non-boolean value; that lands
							// in the catch below and so arms a retry.
							boolean refreshGcmId = jsonObject.getBoolean("refreshGcmRegId");
							if (refreshGcmId) {
								ObsalioProperties.get().setRefreshGcmId(refreshGcmId);
								// A failed push registration is only logged, and the session still
								// counts as initialized.
								try {
									ObsalioPushService.register(Obsalio.getContext(), 
											ObsalioProperties.get().getGoogleProjectNumber(), 
											ObsalioProperties.get().getPushActivityClass());
								} catch (Exception ex) {
									Logging.error(LOG_TAG, "Can not register push!", ex);
								}
							}
						}

						if (callback != null) {
							// The caller gets null, not the response body.
							callback.onSuccess(null);
						}
					} catch (Exception e) {
						// Covers parsing errors and anything thrown by the handlers above,
						// including the caller's onSuccess.
						onException(e);
					}
				} else {
					onException(new ObsalioException(ObsalioException.ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION,
							"Session initialization response is empty!"));
				}
			}

			private void onException(Exception exception) {
				Logging.error(LOG_TAG, "Session initialization error! Obsalio will retry initializing once more.. ", exception);
				// The retry is armed before the caller hears of the failure.
				setConnectionHandler(callback);
				if (callback != null) {
					callback.onFail(new ObsalioException("Session initialization error! Obsalio will retry initializing once more.. ", exception));
				}
			}
		});
	}

	static protected void setConnectionHandler(final ObsalioCallback callback) {
		// The handler is built once and reused. It retries with the callback of the latest failure.
		retryCallback = callback;
		if ( connectionHandler == null ) {
			connectionHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Only messages whose what equals TYPE_MOBILE start a new attempt; every other
					// message is ignored.
					if (msg.what == ConnectivityManager.TYPE_MOBILE) {
						initSession(retryCallback);
					}
				}				
			};
		}
		// Runs on every failure, so the handler is registered again and listening restarts each
		// time.
		connectivityListener.registerHandler(connectionHandler, ConnectivityManager.TYPE_MOBILE);
		connectivityListener.startListening(Obsalio.getContext());
	}

	private static void initSessionInternal(final ObsalioCallback callback) {
		// getSessionParams runs inside the BackgroundService that holds the callback.
		BackgroundService.execute(new BackgroundService(callback) {
			@Override
			public String run() {
				return getSessionParams();
			}
		});
	}

	/**
	 * Lets the checked ObsalioException escape without a throws clause.
	 */
	@SneakyThrows
	static String getSessionParams() {
		String responseContent = null;

		// Params of init session request
		Map<String, JSONObject> params = new HashMap<String, JSONObject>();

		// info
		JSONObject appInfo = null;
		// "info" is sent only if a stored app info string exists and parses; a parse failure logs
		// a warning and leaves it out.
		String appInfoString = ObsalioLocalSession.getInstance(Obsalio.getContext()).getString("generalSettings", "appInfoStr", null);
		if (appInfoString != null) {
			try {
				appInfo = new JSONObject(appInfoString);
				// cts is the current time in milliseconds, and sid is the current session id.
				appInfo.putOpt("cts", new Date().getTime());
				appInfo.put("sid", Session.getSessionId());

			} catch (JSONException e) {
				Logging.warn(LOG_TAG, "Error when converting application info to JSONObject", e);
			}
		}

		if (appInfo != null) {
			params.put("info", appInfo);
		}

		// data
		JSONObject data = new JSONObject();
		try {
			// Any exception while filling "data" is only logged; keys already set stay in and the
			// request is still sent.
			data.putOpt("iid", Obsalio.getInstallationID());

			// The push registration id, the optional push id and type, and the sound list are sent
			// only when the device is registered on the server.
			if (GCMRegistrar.isRegisteredOnServer(Obsalio.getContext())) {
				data.putOpt("udid", ObsalioPushService.getRegistrationId(Obsalio.getContext()));

				if(ObsalioIntentService.getPushId() != null){
					data.putOpt("pid", ObsalioIntentService.getPushId());
					data.putOpt("pt", ObsalioIntentService.getPushType());
				}

				data.putOpt("sounds", new JSONArray(SessionUtils.getPushSounds()));
			}

			// The three flags are sent as the strings "true" or "false". isFirstOpen clears its
			// flag, so "inst" is "true" at most once.
			data.putOpt("inst", SessionUtils.isFirstOpen() + ""); // is first open?
			data.putOpt("cfg", AppConfig.isUpdateNeeded() + ""); // is app config update needed?
			data.putOpt("popups", ObsalioProperties.get().isPopupEnabled() + ""); // is popups enabled?

		} catch (Exception e) {
			Logging.warn(LOG_TAG, "Invalid JSON creation while initializing session..", e);
		}

		params.put("data", data);

		// The body has the shape {"info":{...},"data":{...}}, and "info" is absent when no app
		// info was built.
		JSONObject request = new JSONObject(params);
		Logging.info(LOG_TAG, request.toString());
		String url = URLConstants.INIT_SESSION_URL;
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		post.setHeader("Content-Type", "application/json;charset=UTF-8");
		try {
			ByteArrayEntity entity = new ByteArrayEntity(request.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json;charset=UTF-8"));
			post.setEntity(entity);
			post.setHeader("X-obsalio-api-key", Obsalio.getSecurityToken(Obsalio.getContext()));
			post.addHeader("X-obsalio-sdk", "android");
			post.addHeader("X-obsalio-sdk-version", "2.7.6.1");
			HttpResponse response = client.execute(post);
			// A status other than 200 throws. The catch below turns every failure into
			// EC_HTTP_PROTOCOL_EXCEPTION with one fixed message.
			if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Logging.error(LOG_TAG, "Error! Code is=" + response.getStatusLine().getStatusCode());
				throw new ObsalioException(new Exception());
			} else {
				responseContent = ObsalioConnectionUtils.getResponseContent(response);
			}
		} catch (Exception e) {
			Logging.error(LOG_TAG, "Session can not be initialized!", e);
			throw new ObsalioException(ObsalioException.ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION, "Http error occurred and session initialization" + " failed. Response is invalid!");
		} finally {
			// Runs on every path: the request is aborted and the per-call client's connection
			// manager is shut down.
			post.abort();
			client.getConnectionManager().shutdown();
		}

		return responseContent;
	}
}
