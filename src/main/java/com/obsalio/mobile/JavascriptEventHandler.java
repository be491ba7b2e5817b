/*
 * Forwards events from rich push or popup HTML to ObsalioEvent. JavaScript passes JSON holding
 * "et" and "data", and the handler adds the push id, an optional create date and a push type.
 */
package com.obsalio.mobile;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

final class JavascriptEventHandler {

	private String pushId;
	private Long createDate;

	public JavascriptEventHandler(String pushId) {
		this.pushId = pushId;
	}

	public JavascriptEventHandler(String pushId, long createDate) {
		this.pushId = pushId;
		this.createDate = createDate;
	}

	/**
	 * For {"et":"nm:PopupActionEvent","data":{}}, the handler sends data with "pid" and "pt"
	 * "POPUP". For any other "et", "pt" is null, and JSONObject.put removes that key. A missing
	 * "et" or "data" throws JSONException, which is logged, and nothing is sent.
	 */
	@JavascriptInterface
	public final void eventOccured(String eventString) {
		Logging.info("JavascriptEventHandler", "Event occured in rich push html!");
		try {
			JSONObject jsonObject = new JSONObject(eventString);
			String eventType = jsonObject.getString("et");
			JSONObject dataJson = jsonObject.getJSONObject("data");

			dataJson.put("pid", pushId);

			if (createDate != null) {
				dataJson.put("pcdt", createDate);
			}

			String pushType = null;
			if ("nm:RichPushActionEvent".equals(eventType)) {
				pushType = "RICH";
			}
			else if ("nm:PopupActionEvent".equals(eventType)) {
				pushType = "POPUP";
			}

			dataJson.put("pt", pushType);

			ObsalioEvent.sendEvent(eventType, dataJson);
		}
		catch (ObsalioException e) {
			Logging.error("JavascriptEventHandler", e.getMessage());
		}
		catch (JSONException e) {
			Logging.error("JavascriptEventHandler", "Malformed event json, " + e.getMessage());
		}
	}

}
