/*
 * Collects analytics events, posts each one as JSON on a background thread, and keeps failed
 * events in local preferences for a later bulk upload. The public entry points (custom events,
 * push clicks, test-group links, activity start and stop) check their input and lead into
 * sendEvent. sendEvent queues sendEventToServer through BackgroundService and then makes sure a
 * connectivity listener exists. When a post fails, the full event body is appended to a capped
 * array stored under OFFLINE_EVENTS_FILE. Connectivity messages later read that array and pass it
 * to sendBulkEvents, which clears it on HTTP 200. The handler and listener are static, so every
 * caller shares them, and they are created on the first sendEvent.
 */
package com.obsalio.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.obsalio.mobile.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use Obsalio Events to track pre-defined and custom app usage.
 *
 */
public class ObsalioEvent {
  
  static String LOG_TAG = "Obsalio Event";
  private static final String OBSALIO_EVENT_SETTINGS = "ObsalioEvent";
  private static final String APP_OPEN_TIME = "APP_OPEN_TIME";
  /**
   * Serves as both the preferences file name and the key inside that file, so clearing that file
   * drops only the cached events.
   */
  private static final String OFFLINE_EVENTS_FILE = "UNSENDED_EVENTS";
  /**
   * Boolean flag that is also its own file and key; while it is false, the first connectivity
   * message discards the cache instead of uploading it.
   */
  private static final String OFFLINE_EVENTS_REMOVED = "UNSENDED_EVENTS_REMOVED";
  /**
   * Values are milliseconds: 10 s to get a pooled connection, 10 s to connect, and 30 s to wait
   * for response data. They are applied only through getHttpParams.
   */
  private static long CONN_MGR_TIMEOUT = 10000;
  private static int CONNECTION_TIMEOUT = 10000;
  private static int SOCKET_TIMEOUT = 30000;
  /**
   * Both are created lazily by setConnectionHandler and shared by all callers; the listener is
   * registered with the handler for message code 0.
   */
  private static NetworkConnectivityListener connectivityListener;
  private static Handler connectionHandler;

  private ObsalioEvent() {

  }

  /**
   * Guards onStart and onStop with an unchecked exception, so a null activity fails at once
   * instead of reaching the lifecycle tracker.
   */
  private static void checkActivity(Activity activity) {
    if (activity == null)
      throw new ObsalioRuntimeException(
          "Activity can not be null in onStart and onStop methods of ObsalioEvent!");
  }

  /**
   * Clears not sent events.
   */
  public static void clearUnSendedEvents() {
	removeOfflineEvents();
  }

  /**
   * Builds one single-key object per activity, mapping its name to whole seconds. For example,
   * 4,500 ms becomes {"Main":4}. An entry that cannot be written is logged and skipped, so the
   * array can be shorter than the map.
   */
  private static JSONArray convertActivityStatsIntoJson(Map map) {
    Set<String> keys = map.keySet();
    JSONArray array = new JSONArray();
    for (String activityName : keys) {
      try {
        JSONObject obj = new JSONObject();
        obj.put(activityName, ((AppLifeCycleTracker.ActivityStats) map.get(activityName)).totalTimeInActivity.longValue() / 1000);
        array.put(obj);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return array;
  }

  /**
   * Returns 0 when no open time has been stored.
   */
  protected static long getAppOpenTime() {

    ObsalioLocalSession settings = ObsalioLocalSession.getInstance(getContext());
    return settings.getLong(OBSALIO_EVENT_SETTINGS, APP_OPEN_TIME, 0);
  }

  static Context getContext() {
    return Obsalio.getContext();
  }

  private static HttpParams getHttpParams() {
    HttpParams httpParams = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
    HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
    ConnManagerParams.setTimeout(httpParams, CONN_MGR_TIMEOUT);
    return httpParams;
  }
  
  /**
   * Returns an empty array when nothing is stored, when the stored value is blank, or when it
   * cannot be parsed. Callers therefore never see null.
   */
  static JSONArray getOfflineEvents() {
	  ObsalioLocalSession localSession = ObsalioLocalSession.getInstance(getContext());
	  String offlineEvents = localSession.getString(OFFLINE_EVENTS_FILE, OFFLINE_EVENTS_FILE, null);
	  JSONArray jsonArray = new JSONArray();
	  if(StringUtils.isNotBlank(offlineEvents)) {
		  try {
		    jsonArray = new JSONArray(offlineEvents);
		  } catch (JSONException e) {
			  jsonArray = new JSONArray();
		  }
	  }
	  return jsonArray;
  }

  /**
   * Any key without the reserved nm: prefix counts as custom and needs the CUSTOM_EVENT permission
   * in sendEvent.
   */
  private static boolean isCustomEvent(String eventKey) {
    return !eventKey.startsWith("nm:");
  }

  /**
   * Caches the whole event body, not only the data, so that a later bulk upload resends exactly
   * what this post would have sent.
   */
  private static void onSendingEventFail(String eventKey, JSONObject obj) {
    Logging.error(LOG_TAG, eventKey + " can not be sent!");
    saveEventToCache(obj);
  }

  /**
   * Reports the start of the given activity to the app life cycle tracker.
   * Used for tracking close app event and session time of the user.
   *
   */
  public static void onStart(Activity activity) {
    checkActivity(activity);
    AppLifeCycleTracker.getInstance().onStart(activity);
  }

  /**
   * Reports the stop of the given activity to the app life cycle tracker.
   * Used for tracking the time the user stays on the activity.
   */
  public static void onStop(Activity activity) {
    checkActivity(activity);
    AppLifeCycleTracker.getInstance().onStop(activity);
  }

  /**
   * Drops index 0, the oldest appended entry, and keeps the rest in order. saveEventToCache calls
   * it only after the array passes 50.
   */
  private static JSONArray removeExpiredEventFromCache(JSONArray events) throws JSONException {
	JSONArray json = new JSONArray();
	for(int i = 1; i < events.length(); i++) {
	  json.put(events.get(i));
	}
	Logging.info(LOG_TAG, "New array size: "+json.length());
	return json;
  }
  
  /**
   * Clears the whole OFFLINE_EVENTS_FILE preferences file, which holds only the cached events
   * array.
   */
  public static void removeOfflineEvents() {
	ObsalioLocalSession localSession = ObsalioLocalSession.getInstance(getContext());
 	localSession.clearAttributes(OFFLINE_EVENTS_FILE);
  }
  
  /**
   * Read, append and write back as one string. If the stored string cannot be parsed, the
   * JSONException skips the save, so the new event is lost and the old cache is left as it was.
   */
  private static void saveEventToCache(JSONObject obj) {
	  try {
		  ObsalioLocalSession localSession = ObsalioLocalSession.getInstance(getContext());
		  String offlineEvents = localSession.getString(OFFLINE_EVENTS_FILE, OFFLINE_EVENTS_FILE, null);
		  JSONArray jsonArray = new JSONArray();
		  if(StringUtils.isNotBlank(offlineEvents)) {
			  jsonArray = new JSONArray(offlineEvents);
		  }
		  jsonArray.put(obj);
		  // Caps the cache at 50 entries. For example, 50 stored plus 1 new gives 51, the oldest
		  // is dropped, and 50 are written.
		  if(jsonArray.length() > 50) {
			 jsonArray  = removeExpiredEventFromCache(jsonArray);
		  }
		  localSession.put(OFFLINE_EVENTS_FILE, OFFLINE_EVENTS_FILE, jsonArray.toString());
	  } catch (JSONException e) {
		  Logging.error(LOG_TAG, "Event cannot be saved to cache!", e);
	  }
  }

  protected static void sendAppClosedEventInternal(long startTimeOfCurrentSession,
      long endTimeOfCurrentSession, Map activityTotalTimeMap) {
    JSONObject obj = new JSONObject();
    Long totalTimeOfSession;
    // Session length is computed in whole seconds. For example, a start of 1,000,000 ms and an end
    // of 1,125,400 ms give 125. A start of 0, or a session under one second, leaves obj empty, and
    // the close event is still sent.
    if (startTimeOfCurrentSession != 0) {
      totalTimeOfSession = (endTimeOfCurrentSession - startTimeOfCurrentSession) / 1000;
      if (totalTimeOfSession > 0) {
        try {
          obj.put("tas", totalTimeOfSession);
          obj.put("tips", convertActivityStatsIntoJson(activityTotalTimeMap));
        } catch (JSONException e) {
          Logging.warn(LOG_TAG, "Sending event is failed. Invalid JSON.", e);
        }
      }
    }
    try {
      sendEvent("nm:CloseAppEvent", obj);
    } catch (ObsalioException e) {
      Logging.warn(LOG_TAG, "Sending event is failed.", e);
    }
  }

  protected static void sendAppOpenedEvent(boolean isPushOpen, Intent intent) {
    sendAppOpenedEventInternal(isPushOpen, intent);
  }

  private static void sendAppOpenedEventInternal(boolean isPushOpen, Intent intent) {
    JSONObject obj = new JSONObject();
    try {
      // A clickedButton extra that is not numeric makes parseInt throw, and a push open with a
      // null intent throws too. The catch below logs either case, and no open event is sent.
      if (isPushOpen) {
        if (intent.hasExtra("clickedButton")) {
          int buttonIndex = Integer.parseInt(intent.getStringExtra("clickedButton"));
          obj.put("btn", buttonIndex);
        }
        obj.put("pid", ObsalioIntentService.getPushId());
        obj.put("pt", ObsalioIntentService.getPushType());
      }
      sendEvent("nm:OpenAppEvent", obj);
    } catch (Exception ce) {
      Logging.warn(LOG_TAG, "Sending app open event is failed.", ce);
    }
  }
  
  /**
   * Posts the cached array as one request on a background thread. Only a 200 response clears the
   * cache. Any other status or exception leaves it in place for the next connectivity message.
   */
  static void sendBulkEvents(final JSONArray events) {
	  BackgroundService.execute(new BackgroundService(null) {
		
		@Override
		public Void run() {
			String url = URLConstants.API_OBSALIO_URL + URLConstants.EVENT_URL_BULK;
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			try{
				ByteArrayEntity httpEntity = new ByteArrayEntity(events.toString().getBytes("UTF-8"));
				httpEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
				httpPost.setEntity(httpEntity);
				httpPost.setHeader("X-obsalio-api-key", Obsalio.getSecurityToken(Obsalio.getContext()));
				httpPost.addHeader("X-obsalio-sdk", "android");
				httpPost.addHeader("X-obsalio-sdk-version", "2.7.6.1");
				HttpResponse response = httpClient.execute(httpPost);
				
				if (response == null || (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)) {
					if (response != null) {
						Logging.warn(LOG_TAG,String.valueOf(response.getStatusLine().getStatusCode()));
					}
				} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					Logging.info(LOG_TAG, "Bulk event sent! Data :"+events.toString());
					removeOfflineEvents();
				}
			} catch (Exception e) {
				Logging.error(LOG_TAG, "Sending bulk event failed!",e);
			} finally {
				// Each call builds its own client, so aborting the request and shutting down its
				// connection manager frees the connection whatever the outcome.
				httpPost.abort();
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}
	});
  }

  /**
   * This event lets developers send digital media analytics to server.
   * Examples of custom event keys may be product panel view, purchase
   * product. Keys with nm: prefix are reserved for pre-defined events, custom
   * events should not use this prefix.
   *
   * @param eventKey
   *          Custom event key
   * @throws ObsalioException
   *           throws exception about invalid event key, i.e. a key that
   *           starts with nm: or contains . or $ characters.
   */
  public static void sendCustomEvent(String eventKey) throws ObsalioException {
    // A null key throws NullPointerException here instead of ObsalioException. A blank key passes
    // these checks and is rejected in sendEvent.
    if (eventKey.startsWith("nm:"))
      throw new ObsalioException(ObsalioException.ErrorCode.EC_INVALID_KEY,
          "Your custom event key can not start with 'nm:', use another prefix.");
    if(eventKey.contains(".") || eventKey.contains("$"))
      throw new ObsalioException(ObsalioException.ErrorCode.EC_INVALID_KEY,
              "Your custom event key can not contain . or $ character");
    sendEvent(eventKey, null);
  }

  /**
   * This event lets developers send digital media analytics with event data
   * to server. Examples of custom event keys may be product panel view,
   * purchase product. Keys with nm: prefix are reserved for pre-defined
   * events, custom events should not use this prefix.
   * 
   * @param eventKey
   *           Custom event key
   * @param eventData
   *          event data as your keys and values
   * @throws ObsalioException
   *           throws exception about invalid event key, i.e. a key that
   *           starts with nm: or contains . or $ characters.
   */
  public static void sendCustomEventWithData(String eventKey, JSONObject eventData) throws ObsalioException {
    // Same key rules as sendCustomEvent; eventData may be null, and sendEvent replaces null with
    // an empty object.
    if (eventKey.startsWith("nm:"))
      throw new ObsalioException(ObsalioException.ErrorCode.EC_INVALID_KEY,
          "Your custom event key can not start with 'nm:', use another prefix.");
    if(eventKey.contains(".") || eventKey.contains("$"))
      throw new ObsalioException(ObsalioException.ErrorCode.EC_INVALID_KEY,
              "Your custom event key can not contain . or $ character");
    sendEvent(eventKey, eventData);
  }

  /**
   * Sends an event with specified event key and event data. Event data is
   * nullable parameter.
   *
   * @param eventKey
   *          event key
   * @param eventData
   *          event data
   * @throws ObsalioException
   *          if the event key is blank
   */
  public static void sendEvent(final String eventKey, final JSONObject eventData) throws ObsalioException {
    // Rejects null, empty or whitespace-only keys before any permission check or network work.
    if (!StringUtils.isNotBlank(eventKey)) {
      throw new ObsalioException(ObsalioException.ErrorCode.EC_REQUIRED_FIELD, "Event key is required!");
    }
    if (isCustomEvent(eventKey)) {
      AppConfig.checkServicePermission("CUSTOM_EVENT");
    }
    JSONObject obj = eventData;
    if (obj == null) {
      obj = new JSONObject();
    }
    
    // Open, close and popup-shown events skip the popup lookup. Every other key, including the
    // push-click and test-group events, can queue popups tied to that key.
    if(!eventKey.equals("nm:CloseAppEvent") && !eventKey.equals("nm:OpenAppEvent")
        && !eventKey.equals("nm:PopupShownEvent"))
      ObsalioPopupService.getInstance().addEventRelatedPopupsToMapIfAny(eventKey);
    
    // The post runs asynchronously, so sendEvent returns before the outcome is known. Network
    // failures never reach the caller; they are cached instead.
    sendEventInBackground(eventKey, obj);
    setConnectionHandler();
  }
  
  /**
   * Wraps sendEventToServer in a background task; any exception it throws is logged and swallowed.
   */
  private static void sendEventInBackground(final String eventKey, final JSONObject eventData) {
	  BackgroundService.execute(new BackgroundService(null) {
		 
		@Override
		public Void run() {
			try {
				sendEventToServer(eventKey, eventData);
			} catch (Exception ce) {
				Logging.warn(LOG_TAG, "Sending event is failed.", ce);
			}
			return null;
		}
	});
  }
  
  /**
   * Builds the body {et, data, info, iid}. info is the stored appInfoStr JSON with the current
   * epoch time (cts) and session id (sid) added, and it is left out when nothing is stored or
   * parsing fails. A non-200 status, a null response or any exception caches the body for a bulk
   * retry.
   */
  static void sendEventToServer(String eventKey, JSONObject eventData) {
	Map<String, Object> dataMap = new HashMap<String, Object>();
	dataMap.put("et", eventKey);
	dataMap.put("data", eventData);
	ObsalioLocalSession localSession = ObsalioLocalSession.getInstance(getContext());
	String appInfo = localSession.getString("generalSettings", "appInfoStr", null);
	JSONObject appInfoJson = null;
	if(appInfo != null) {
	  try {
		appInfoJson = new JSONObject(appInfo);
		appInfoJson.putOpt("cts", new Date().getTime());
		appInfoJson.put("sid", Session.getSessionId());
	  } catch (JSONException e) {
		Logging.warn(LOG_TAG, "Error when converting application info to JSONObject", e);
	  }
	}
	if(appInfoJson != null) {
	  dataMap.put("info", appInfoJson);
	}
	dataMap.put("iid", Obsalio.getInstallationID());
	JSONObject event = new JSONObject(dataMap);
	Logging.info(LOG_TAG, event.toString());
	String url = URLConstants.API_OBSALIO_URL + URLConstants.EVENT_URL;
	// Unlike sendBulkEvents, this client gets the timeout settings from getHttpParams.
	HttpClient httpClient = new DefaultHttpClient(getHttpParams());
	HttpPost httpPost = new HttpPost(url);
	httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");

	try {
		ByteArrayEntity httpEntity = new ByteArrayEntity(event.toString().getBytes("UTF-8"));
		httpEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
		httpPost.setEntity(httpEntity);
		httpPost.setHeader("X-obsalio-api-key", Obsalio.getSecurityToken(Obsalio.getContext()));
		httpPost.addHeader("X-obsalio-sdk", "android");
		httpPost.addHeader("X-obsalio-sdk-version", "2.7.6.1");
		HttpResponse response = httpClient.execute(httpPost);
		
		if (response == null || (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)) {
			if (response != null) {
				Logging.warn(LOG_TAG,String.valueOf(response.getStatusLine().getStatusCode()));
			}
			onSendingEventFail(eventKey, event);
		} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			Logging
					.info(
							LOG_TAG,
							eventKey + " sent! Data :" + eventData.toString());
		}
	} catch (Exception e) {
		Logging.error(LOG_TAG, "Sending event failed!",e);
		onSendingEventFail(eventKey, event);
	} finally {
		httpPost.abort();
		httpClient.getConnectionManager().shutdown();
	}
  }

  /**
   * Sends the push clicked event if the intent is marked as opened by a push
   * click, after removing the push related extras from the intent.
   *
   */
  public static void sendPushClickedEvent(Intent intent) {
    // The push extras are stripped whether or not the intent was marked as clicked. The event goes
    // out only when push_clicked holds exactly "push_clicked", and that flag is removed first so
    // that the same intent does not send twice.
    if (intent != null) {
      intent.removeExtra("obsalio_push_type");
      intent.removeExtra("sip");
      intent.removeExtra("obsalio_vibration");
      intent.removeExtra("obsalio_sound_path");
      String pushClickedFlag = intent.getStringExtra("push_clicked");
      if (pushClickedFlag != null &&  pushClickedFlag.equals("push_clicked")) {
        intent.removeExtra("push_clicked");
        sendPushClickedEventInternal(intent);
      }
    }
  }

  protected static void sendPushClickedEventInternal(Intent intent) {
    JSONObject obj = new JSONObject();
    try {
      if (intent.hasExtra("clickedButton")) {
        // A clickedButton value that is not numeric throws. The catch logs it, and the click event
        // is not sent.
        int buttonIndex = Integer.parseInt(intent.getStringExtra("clickedButton"));
        obj.put("btn", buttonIndex);
      }
      obj.put("pid", ObsalioIntentService.getPushId());
      obj.put("pt", ObsalioIntentService.getPushType());

      sendEvent("nm:PushClickedEvent", obj);
    } catch (Exception e) {
      Logging.warn(LOG_TAG, "Error when sending app open analytic for push click.", e);
    }
  }

  /**
   * AddTestGroup event is sent when the app is opened through a link whose
   * scheme starts with nm and whose host matches the expected host. The query
   * parameters of the link are sent as event data.
   *
   * @param activity the activity associated with AddTestGroup event
   *
   */
  public static void sendTestGroupEvent(Activity activity) {
    // A null activity or intent throws NullPointerException here, because nothing checks either
    // one first.
    Intent intent = activity.getIntent();
    JSONObject eventData = new JSONObject();
    Uri uri = intent.getData();
    if (uri != null) {
      String scheme = uri.getScheme();
      String host = uri.getHost();
      // The scheme only needs to start with "nm", and the host only needs to contain the compared
      // text, so longer schemes and subdomains also match.
      if (scheme != null && scheme.startsWith("nm") && host != null && host.contains("vendor.example")) {
        String value;
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        for (String queryParameterName : queryParameterNames) {
          // For a name that repeats, getQueryParameter returns its first value. For example,
          // g=b&g=c yields {"g":"b"}.
          value = uri.getQueryParameter(queryParameterName);
          try {
            eventData.put(queryParameterName, value);
          } catch (JSONException e) {
            Logging.info(LOG_TAG, "Query parameter is not retrieved. Event is sent without this parameter");
          }
        }
        try {
          sendEvent("nm:AddTestGroupEvent", eventData);
        } catch (ObsalioException e) {
          Logging.warn(LOG_TAG, "Sending event is failed.", e);
        }
        // Returns so that the warning below is logged only for intents that did not come through a
        // matching link.
        return;
      }
    }
    Logging.warn(LOG_TAG, "App is not opened through the link, TestGroupEvent can not be sent.");
  }
  
  /**
   * The no-argument Handler binds to the Looper of the thread that first calls sendEvent, and
   * connectivity messages are handled on that thread. startListening runs on every call, while
   * creation and registration happen only once.
   */
  private static void setConnectionHandler() {
	if(connectionHandler == null) {
	  connectionHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					ObsalioLocalSession localSession = ObsalioLocalSession.getInstance(getContext());
					boolean isOfflineEventRemoved = localSession.getBoolean(OFFLINE_EVENTS_REMOVED, OFFLINE_EVENTS_REMOVED, false);
					// First message after install: the old cache is discarded once and the flag is
					// set. Every later message uploads the remaining cache if it is not empty.
					if(!isOfflineEventRemoved) {
						removeOfflineEvents();
						localSession.put(OFFLINE_EVENTS_REMOVED, OFFLINE_EVENTS_REMOVED, true);
					} else {
						JSONArray offlineEvents = getOfflineEvents();
						if(offlineEvents.length() > 0) {
							sendBulkEvents(offlineEvents);
						}
					}
					break;
			}
		}
	  };
	}
	if(connectivityListener == null) {
	  connectivityListener = new NetworkConnectivityListener();
	  connectivityListener.registerHandler(connectionHandler, 0);
	}
	connectivityListener.startListening(getContext());
  }

}
