/*
 * Holds one popup's data and displays it. show(Activity) adds a full-size WebView to the
 * activity's content view and passes it to show(WebView). That method posts UI-thread work that
 * enables JavaScript, attaches the jsEventHandler bridge and loads the stored HTML. It then sends
 * nm:PopupShownEvent and asks ObsalioPopupService to trim its cached list. Last, it removes this
 * popup from the shared DESERVED_EVENT_POPUPS map unless its auto trigger option is EVERYTIME.
 * ObsalioPopupService fills the fields through the setters from server or cached JSON.
 */
package com.obsalio.mobile;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Obsalio popup class has all the necessary attributes and methods for 
 * to display the popup on page. Popup class is just like a POJO with getters 
 * and setters and a WebView class, instance of which is returned by show(Activity) or 
 * filled by show(WebView) method.
 * 
 */
public class ObsalioPopup {

	/**
	 * Compared with EVERYTIME in show(WebView) and in ObsalioPopupService.updateCache, so it must
	 * be non-null before a popup is shown, or equals throws a NullPointerException that neither
	 * catch clause handles.
	 */
	private String autoTriggerOption;
	/**
	 * Read directly by show(WebView) for both the JavaScript bridge and the event payload, so it
	 * must be set before showing.
	 */
	Date createDate;
	/**
	 * Key into ObsalioPopupService.DESERVED_EVENT_POPUPS, such as nm:OpenAppEvent, used to find
	 * the list this popup is removed from after display.
	 */
	private String eventType;
	private boolean isSeen;
	String popupContentHtml;
	/**
	 * Matched against each cached entry's notificationId when ObsalioPopupService.updateCache
	 * rebuilds the persisted list.
	 */
	String popupId;
	private Date sendDate;
	private String title;

	/**
	 * Gets the auto trigger option for this {@link ObsalioPopup} instance.
	 * 
	 */
	protected String getAutoTriggerOption() {
		return autoTriggerOption;
	}

	/**
	 * Gets the creation date for this {@link ObsalioPopup} instance.
	 * 
	 * @return {@link Date} the creation date of popup
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Gets the event type for this {@link ObsalioPopup} instance. Event type returns
	 * the event name for this popup, for example nm:OpenAppEvent for app open event.
	 * 
	 * @return {@link String} the event type
	 */
	public String getEventType() {
		return eventType;
	}

	/**
	 * Gets the status of popup to be read or not.
	 * 
	 * @return boolean true if popup is read, false if popup is not read
	 */
	public boolean getIsSeen() {
		return isSeen;
	}

	/**
	 * Gets the popup content.
	 * 
	 * @return String that contains HTML code to be displayed on to the device
	 */
	public String getPopupContentHtml() {
		return popupContentHtml;
	}

	/**
	 * Gets the popup ID.
	 * 
	 * @return {@link String} the popup id
	 */
	public String getPopupId() {
		return popupId;
	}

	/**
	 * Gets the send date for this {@link ObsalioPopup} instance.
	 * 
	 * @return {@link Date} the send date of popup
	 */
	public Date getSendDate() {
		return sendDate;
	}

	/**
	 * Gets the title of the pop up.
	 * 
	 * 
	 * @return {@link String} the title for this {@link ObsalioPopup} instance
	 */
	public String getTitle() {
		return title;
	}

	protected void setAutoTriggerOption(String autoTriggerOption) {
		this.autoTriggerOption = autoTriggerOption;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * Writes the same field as setSeen; ObsalioPopupService calls this one with true only when the
	 * JSON readStatus is exactly READ.
	 */
	public void setIsSeen(boolean isSeen) {
		this.isSeen = isSeen;
	}

	public void setPopupContentHtml(String popupContentHtml) {
		this.popupContentHtml = popupContentHtml;
	}

	public void setPopupId(String popupId) {
		this.popupId = popupId;
	}

	/**
	 * Sets the status for popup to be read or not.
	 * 
	 * @param isSeen
	 *            boolean true if popup is read, false if popup is not read
	 */
	public void setSeen(boolean isSeen) {
		this.isSeen = isSeen;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This method returns a {@link WebView} instance after creating
	 * a new {@link WebView} and adding it to the {@link Activity} provided
	 * with {@link LinearLayout.LayoutParams#MATCH_PARENT} width and height params.
	 * 
	 * @param activity {@link Activity} to add result {@link WebView} to
	 * @return {@link WebView} HTML container for this {@link ObsalioPopup} instance
	 */
	public WebView show(Activity activity) {
		WebView view = new WebView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		// Keeps the soft keyboard hidden while the popup covers the screen.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// android.R.id.content is the activity's content root, so MATCH_PARENT makes the WebView
		// cover the existing layout; this call changes the view tree directly and so must itself
		// run on the UI thread.
		ViewGroup vg = (ViewGroup)(activity.findViewById(android.R.id.content));
		vg.addView(view, params);
		show(view);
		return view;
	}

	/**
	 * This method loads the content of the {@link ObsalioPopup} into 
	 * the given {@link WebView} instance and reports the popup as shown.
	 * 
	 * @param view {@link WebView} to load popup contents into
	 */
	public void show(final WebView view) {
		try {
			((Activity)view.getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.getSettings().setJavaScriptEnabled(true);
					// Registered before loadDataWithBaseURL so the bridge is present for the page
					// being loaded; it receives the popup ID and the creation time in
					// milliseconds.
					view.addJavascriptInterface(new JavascriptEventHandler(popupId, createDate.getTime()), "jsEventHandler");
					view.loadDataWithBaseURL("", popupContentHtml, "text/html", "UTF-8", "");
					view.setWebChromeClient(new WebChromeClient() {
						@Override
						public boolean onConsoleMessage(ConsoleMessage cm) {
							// Console output from the popup HTML is routed to the warning log, and
							// returning true marks the message as handled.
							Logging.warn("ObsalioPopupService",
									cm.message() + " -- From line "
									+ cm.lineNumber() + " of "
									+ cm.sourceId());
							return true;
						}
					});

					view.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView webView, String url) {
							super.onPageFinished(view, url);
						}
					});
				}
			});

			// The event payload carries installation ID, popup ID, the fixed type POPUP and the
			// creation time in milliseconds.
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("iid", Obsalio.getInstallationID());
			jsonParams.put("pid", popupId);
			jsonParams.put("pt", "POPUP");
			jsonParams.put("pcdt", createDate.getTime());

			ObsalioEvent.sendEvent("nm:PopupShownEvent", jsonParams);
			// Removes this popup from the persisted list unless it is EVERYTIME, so a restart does
			// not show it again.
			ObsalioPopupService.updateCache(this);

			// Uses the same lock as the service's map writers. The list may be the very object
			// getEventRelatedPopupsToShow returned, so a removal here is seen by callers holding
			// it.
			synchronized(ObsalioPopupService.DESERVED_EVENT_POPUPS) {
				List popups = (List)ObsalioPopupService.DESERVED_EVENT_POPUPS.get(eventType);
				if (popups != null && popups.contains(this)) {
					// EVERYTIME popups stay listed so they trigger again. Example: two other
					// popups under nm:OpenAppEvent leave one after the first is shown; after the
					// second the list is empty, the key goes, and appHasPopupToShow for that event
					// returns false.
					if (!getAutoTriggerOption().equals("EVERYTIME")) {
						popups.remove(this);
					}
					if (popups.isEmpty()) {
						ObsalioPopupService.DESERVED_EVENT_POPUPS.remove(eventType);
					}
				}
			}
		} catch (JSONException je) {
			Logging.error("ObsalioPopup", "ObsalioUser can not be read!", je);
		} catch (ObsalioException e) {
			Logging.error("ObsalioPopup", "ObsalioUser can not be read or pop up read event can not be sent!", e);
		}
	}

	/**
	 * Public names of the events a popup can be shown on. A name given here stands for the event
	 * key the SDK sends; any other name is taken as the event key itself (custom events).
	 */
	public enum EventType {
		OPEN_APP("nm:OpenAppEvent"),
		PUSH_CLICKED("nm:PushClickedEvent"),
		PUSH_RECEIVED("nm:PushReceivedEvent"),
		USER_LOCATION_CHANGED("nm:UserLocationChangedEvent");

		private final String realEventName;

		private EventType(String realEventName) {
			this.realEventName = realEventName;
		}

		/**
		 * Returns the event key for the given public event name, e.g. "nm:OpenAppEvent" for
		 * "OPEN_APP"; other names are returned as they are.
		 */
		public static String getRealEventName(String eventName) {
			// Matches the constant name exactly and case-sensitively. OPEN_APP gives
			// nm:OpenAppEvent, while open_app or nm:OpenAppEvent come back unchanged. A null name
			// matches nothing and is returned as null.
			for (EventType type : values()) {
				if (type.name().equals(eventName)) {
					return type.realEventName;
				}
			}
			return eventName;
		}
	}
}
