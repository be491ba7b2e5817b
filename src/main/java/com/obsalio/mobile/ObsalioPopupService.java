/*
 * Keeps the popups this installation should see, grouped by event key in the shared
 * DESERVED_EVENT_POPUPS map, and persists their raw JSON under POPUP_CACHE_FILE in ObsalioCache.
 * register() enables the service and, after an earlier unregister, fetches popups in the
 * background. That fetch goes through handleResponse, which replaces the cache and loads
 * nm:OpenAppEvent popups into the map. ObsalioPopup.show later trims both cache and map. Query
 * methods return empty results while SERVICE_USED is false, and PopupStateListener.onReady fires
 * once serviceCallInProgress is cleared.
 */
package com.obsalio.mobile;

import com.obsalio.mobile.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides popup services. It's mostly an internal class so
 * its public methods are used in purposes like querying the popups held by this
 * {@link ObsalioPopupService}.
 * <p>
 * First popups should be registered to Obsalio via {@link #register()} method. If the 
 * popups are registered successfully, service can be used. Otherwise {@link ObsalioException} 
 * will be thrown and will state the cause of exception.
 * 
 */
public class ObsalioPopupService {
	
	protected static final String POPUP_CACHE_FILE = "ObsalioPopupList";
	
	/**
	 * Maps an event key to a raw List of ObsalioPopup. Writers lock on the map itself, but
	 * appHasPopupToShow and getEventRelatedPopupsToShow read it without the lock.
	 */
	protected static Map DESERVED_EVENT_POPUPS = new HashMap();
	private static ObsalioPopupService SERVICE;
	private static String LOG_TAG = "Obsalio Popup Service";
	private static boolean SERVICE_USED = false;
	/**
	 * Set by unregister so that the next register starts a background fetch; the first register
	 * after load leaves fetching to other code.
	 */
	private static boolean appMovedToBackground = false;
	/**
	 * Starts true so setPopupStateListener does not fire onReady before a response has been
	 * handled; unregister sets it back to true.
	 */
	static boolean serviceCallInProgress = true;
	
	private ObsalioPopupService() { }

	/**
	 * Returns true if Obsalio Popup Service is registered and contains any
	 * event-related {@link ObsalioPopup}s to show.
	 * 
	 * @return true if any event-related popups are contained in
	 * Obsalio Popup Service. Otherwise false
	 */	
	public static boolean appHasPopupToShow() {
		// Both a non-empty map and a registered service are needed, so stale entries never count
		// once unregistered.
		return DESERVED_EVENT_POPUPS.size() > 0 && SERVICE_USED;
	}
	
	/**
	 * Returns true if Obsalio Popup Service is registered and contains any
	 * {@link ObsalioPopup}s associated with given event name.
	 * 
	 * @param eventName {@link String} represents the name for {@link ObsalioEvent} that
	 * {@link ObsalioPopup}s are associated to.
	 * @return true if any popups related to the event are contained in
	 * Obsalio Popup Service. Otherwise false
	 */		
	public static boolean appHasPopupToShow(String eventName) {
		String realEventName = ObsalioPopup.EventType.getRealEventName(eventName);
		return DESERVED_EVENT_POPUPS.containsKey(realEventName) && SERVICE_USED;
	}

	private static List convertJsonArrayToPopupList(JSONArray popups) {
		List popupList = new ArrayList();
		for (int i = 0; i < popups.length(); i++) {
			try {
				JSONObject popup = popups.getJSONObject(i);
				ObsalioPopup obsalioPopup = new ObsalioPopup();
				// getString throws for any missing key, and that entry is then logged and skipped
				// while the others are still converted. Non-numeric dates throw
				// NumberFormatException from Long.valueOf, which is not caught here.
				obsalioPopup.setEventType(popup.getString("eventType"));
				obsalioPopup.setPopupContentHtml(popup.getString("richPushHtml"));
				obsalioPopup.setPopupId(popup.getString("notificationId"));
				obsalioPopup.setTitle(popup.getString("title"));
				obsalioPopup.setCreateDate(new Date(Long.valueOf(popup.getString("createDate"))));
				obsalioPopup.setSendDate(new Date(Long.valueOf(popup.getString("sendDate"))));
				// Only the exact value READ marks the popup as seen; any other status leaves it
				// unseen.
				obsalioPopup.setIsSeen(popup.getString("readStatus").equals("READ"));
				obsalioPopup.setAutoTriggerOption(popup.getString("autoTriggerOption"));
				popupList.add(obsalioPopup);
			} catch (JSONException je) {
				Logging.error(LOG_TAG, "Invalid JSON", je);
			}
		}

		return popupList;
	}

	/**
	 * Get all of the popups that has been assigned to the application's installation.
	 * 
	 * @return List of {@link ObsalioPopup}s that contains all user-related popups.
	 */	
	public static List getAllPopupsToShow() {
		List allPopups = null;
		if (SERVICE_USED) {
			// The key set is a live view taken before locking and iterated inside the lock. The
			// result is a new list in HashMap order, but its elements are the same popup objects
			// held in the map.
			Set<String> keys = DESERVED_EVENT_POPUPS.keySet();
			allPopups = new ArrayList();
			synchronized(DESERVED_EVENT_POPUPS) {
				for (String key : keys) {
					allPopups.addAll((Collection)DESERVED_EVENT_POPUPS.get(key));
				}
			}
		} else {
			allPopups = new ArrayList();
		}
	
		return allPopups;
	}
	
	/**
	 * Get event-name related popups that has been assigned to the 
	 * application's installation.
	 * 
	 * @param eventName Name of the event that popups are associated to.
	 * @return List of {@link ObsalioPopup}s that contains all user-related
	 * popups associated with the event name provided.
	 */	
	public static List getEventRelatedPopupsToShow(String eventName) {
		List foundPopups = null;
		
		if (!SERVICE_USED) {
			foundPopups = new ArrayList();
		} else {
			String realEventName = ObsalioPopup.EventType.getRealEventName(eventName);
			// Returns the map's own list, not a copy, so later removals by ObsalioPopup.show
			// appear in it and changes made by the caller alter the map.
			foundPopups = (List)DESERVED_EVENT_POPUPS.get(realEventName);
			
			if (foundPopups == null) {
				foundPopups = new ArrayList();
			}
		}
		
		return foundPopups;
	}
	
	/**
	 * Lazy and unsynchronized; unregister sets SERVICE to null, so the next call makes a fresh
	 * instance.
	 */
	protected static ObsalioPopupService getInstance() {
		if (SERVICE == null) {
			SERVICE = new ObsalioPopupService();
		}
		
		return SERVICE;
	}
	
	static List getUserPopupsFromObsalio() throws ObsalioException {
		List foundPopups = null;
		if (!SERVICE_USED) {
			foundPopups = new ArrayList();
		} else {
			// Asks only for POPUP pushes, sending the type list as a JSON array string.
			String url = URLConstants.API_OBSALIO_URL + URLConstants.PUSH_URL_1_4;
			Map params = new HashMap();
			params.put("max", "2147483647");
			List pushTypes = new ArrayList();
			pushTypes.add("POPUP");
			params.put("pushType", new JSONArray(pushTypes).toString());
			String response = ObsalioConnectionUtils.makeGetRequest(url, params);
			
			// handleResponse caches the raw array and may throw before Obsalio.finish() runs; the
			// objects are converted only afterwards.
			JSONArray popups = handleResponse(response);
			Obsalio.finish();
			foundPopups = convertJsonArrayToPopupList(popups);
		}
		
		return foundPopups;
	}

	/**
	 * Get user popups asynchronously via {@link ObsalioCallback} methods.
	 * 
	 * @param callback {@link ObsalioCallback} instance to call back when getting popups is finished.
	 */
	static void getUserPopupsFromObsalioInBackground(final ObsalioCallback callback) {
		BackgroundService.execute(
			new BackgroundService(callback) {
				@Override
				public List run() throws ObsalioException {
					return getUserPopupsFromObsalio();
				}
			}
		);
	}

	/**
	 * A blank response gives an empty array and leaves the cache alone. Invalid JSON throws and
	 * leaves serviceCallInProgress unchanged. A non-empty result replaces the cache and refreshes
	 * the map for nm:OpenAppEvent only, while an empty result keeps the old cache.
	 */
	static JSONArray handleResponse(String response) throws ObsalioException {
		JSONArray popups = new JSONArray();
		if (StringUtils.isNotBlank(response)) {
			try {
				popups = new JSONObject(response).getJSONArray("result");
			} catch (JSONException je) {
				throw new ObsalioException(ObsalioException.ErrorCode.EC_INVALID_JSON, "JSON is invalid.");
			}
			
			if (popups != null) {
				if (popups.length() > 0) {
					String popupsJson = popups.toString();

					try {
						//Replace the cached popups with the fetched ones
						ObsalioCache.deleteFromCache(ObsalioCache.generateCacheKey(POPUP_CACHE_FILE));
						ObsalioCache.addToCache(ObsalioCache.generateCacheKey(POPUP_CACHE_FILE), popupsJson);
						getInstance().addEventRelatedPopupsToMapIfAny("nm:OpenAppEvent");
					} catch (IOException ie) {
						Logging.error(LOG_TAG, "Exception occurred while adding popups to cache.", ie);
					}
				}
			} else {
				popups = new JSONArray();
			}
		}

		serviceCallInProgress = false;
		return popups;
	}
	
	static void register() throws ObsalioException {
		// The permission check comes first, so if it throws, SERVICE_USED stays unchanged and
		// nothing is fetched.
		AppConfig.checkServicePermission("PUSH_POPUP");
		
		SERVICE_USED = true;
		if (appMovedToBackground) {
			// Both outcomes clear the in-progress flag so a listener set later fires at once, but
			// onReady is called here only on success.
			getUserPopupsFromObsalioInBackground(new ObsalioCallback() {

				@Override
				public void onFail(ObsalioException exception) {
					serviceCallInProgress = false;
				}

				@Override
				public void onSuccess(Object result) {
					serviceCallInProgress = false;
					if (mListener != null) {
						mListener.onReady();
					}
				}
			});
			appMovedToBackground = false;
		}
	}
	
	public static boolean isRegistered() {
		return SERVICE_USED;
	}
	
	static void unregister() {
		// The cache and the map are cleared whether or not the service was registered; the flags
		// are reset only when it was.
		ObsalioCache.deleteFromCache(ObsalioCache.generateCacheKey(POPUP_CACHE_FILE));
		
		synchronized(DESERVED_EVENT_POPUPS) {
			DESERVED_EVENT_POPUPS.clear();
		}
		
		if (SERVICE_USED) {
			SERVICE_USED = false;
			SERVICE = null;
			mListener = null;
			appMovedToBackground = true;
			serviceCallInProgress = true;
		}
	}

	/**
	 * Rebuilds the persisted list, keeping entries with other IDs and keeping a matching ID only
	 * when the shown popup is EVERYTIME. Example: cache [A, B] and A shown with another option
	 * gives [B]; showing B too leaves an empty list, so the key is deleted and not rewritten.
	 */
	protected static void updateCache(ObsalioPopup watchedPopup) {
		try {
			String popupListFromCache = ObsalioCache.getFromCache(ObsalioCache.generateCacheKey(POPUP_CACHE_FILE));
			if (StringUtils.isNotBlank(popupListFromCache)) {
				JSONArray popupList = new JSONArray(popupListFromCache);
				JSONArray updatedPopupList = new JSONArray();
				

				for (int i = 0; i <  popupList.length(); i++) {
					JSONObject currentPopup = popupList.getJSONObject(i);
					String currentId = currentPopup.getString("notificationId");
					
					if (!currentId.equals(watchedPopup.getPopupId()) || 
					(currentId.equals(watchedPopup.getPopupId()) && watchedPopup.getAutoTriggerOption().equals("EVERYTIME"))) {
						updatedPopupList.put(currentPopup);
					}
				}

				ObsalioCache.deleteFromCache(ObsalioCache.generateCacheKey(POPUP_CACHE_FILE));
				if (updatedPopupList.length() > 0) {
					ObsalioCache.addToCache(ObsalioCache.generateCacheKey(POPUP_CACHE_FILE), updatedPopupList.toString());
				}
			}
		} catch (IOException ie) {
			ie.printStackTrace();
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}
	
	/**
	 * Filters the given list in place down to watchedEvent and then replaces that key's entry
	 * wholesale; if nothing matches, any existing entry is left untouched.
	 */
	private void updateEventMap(List obsalioPopups, String watchedEvent) {
		//Make sure there are only correct popups
		Iterator iterator = obsalioPopups.iterator();
		while (iterator.hasNext()) {
			ObsalioPopup popup = (ObsalioPopup)iterator.next();
			if (!watchedEvent.equals(popup.getEventType())) {
				iterator.remove();
			}
		}
		
		if (obsalioPopups.size() > 0) {
			synchronized(DESERVED_EVENT_POPUPS) {
				DESERVED_EVENT_POPUPS.put(watchedEvent, obsalioPopups);
			}
		}
	}

	protected static ObsalioPopupService.PopupStateListener mListener = null;
	/**
	 * Fires onReady at once if a response was already handled; otherwise the listener is stored
	 * for register's background callback.
	 */
	public static void setPopupStateListener(ObsalioPopupService.PopupStateListener listener) {
		mListener = listener;
		if (!serviceCallInProgress && mListener != null) {
			mListener.onReady();
		}
	}

	/**
	 * Works only while registered; a cache read failure is logged and leaves the map as it was.
	 */
	protected void addEventRelatedPopupsToMapIfAny(String watchedEvent) {
		if (SERVICE_USED) {
			String popupListFromCache = null;
			
			try {
				popupListFromCache = ObsalioCache.getFromCache(ObsalioCache.generateCacheKey(POPUP_CACHE_FILE));
			} catch (IOException ie) {
				Logging.error(LOG_TAG, "Exception occurred while reading popups from cache.", ie);
			}
	
			if (StringUtils.isNotBlank(popupListFromCache)) {
				try {
					updateEventMap(convertJsonArrayToPopupList(new JSONArray(popupListFromCache)), watchedEvent);
				} catch (JSONException je) {
					je.printStackTrace();
				}
			}
		}
	}

	public interface PopupStateListener {
		void onReady();
	}
}
