/*
 * Tracks the app's foreground session by counting started activities. onStart and onStop run for
 * each activity and raise and lower activityCount. The first start marks the app open: it stores
 * the open time, sends the opened event and registers the popup service when popups are enabled.
 * When the count returns to zero, exitFromApp sends the closed event with the per-activity times
 * and clears the singleton. timeInActivityMap keeps an ActivityStats entry for each activity,
 * keyed by its simple class name, and lasts for one session.
 */
package com.obsalio.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsalio.mobile.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class AppLifeCycleTracker {

	private static final String			OBSALIO_EVENT_SETTINGS	= "ObsalioEvent";

	/**
	 * The singleton is created by getInstance and set back to null by exitFromApp, so the next
	 * session starts a new tracker with a zero count and an empty map.
	 */
	private static AppLifeCycleTracker	TRACKER				= null;

	private final String				APP_OPEN_TIME		= "APP_OPEN_TIME";
	/**
	 * Keys are simple class names, so two activity classes with the same simple name in different
	 * packages share one ActivityStats entry.
	 */
	private Map							timeInActivityMap	= new HashMap();

	/**
	 * Counts activities that are started but not yet stopped; it is 1 on the first start of a
	 * session.
	 */
	private int							activityCount		= 0;

	private Long						appOpenTime;

	/**
	 * Strips the listed push extras from the intent and reports whether "push_clicked" has the
	 * value "push_clicked". That extra is removed only on a match, so a later start with the same
	 * intent does not count the click again.
	 */
	private static boolean checkIfPushClicked(Intent intent) {
		if (intent != null) {
			intent.removeExtra("obsalio_push_type");
			intent.removeExtra("sip");
			intent.removeExtra("obsalio_vibration");
			intent.removeExtra("obsalio_sound_path");
			String pushClicked = intent.getStringExtra("push_clicked");

			if (pushClicked != null && pushClicked.equals("push_clicked")) {
				intent.removeExtra("push_clicked");
				return true;
			}
		}

		return false;
	}

	private void exitFromApp() {

		ObsalioPopupService.unregister();

		Long appClosedTime = System.currentTimeMillis();

		// When no open time was set in memory, the value that onStart stored is used, but only if
		// it is nonzero.
		if (appOpenTime == 0) {
			Long persistedOpenTime = ObsalioEvent.getAppOpenTime();
			if (persistedOpenTime != 0) {
				appOpenTime = persistedOpenTime;
			}
		}

		// A stored 0 means no session is open, which is the value the fallback above checks for.
		saveAppOpenTime(0L);

		ObsalioEvent.sendAppClosedEventInternal(appOpenTime, appClosedTime, timeInActivityMap);
		// Cleared before the session ends, so isAppOpen returns false from here on and the next
		// getInstance builds a fresh tracker.
		TRACKER = null;

		Session.endSession();
	}

	private Context getContext() {
		return Obsalio.getContext();
	}

	protected static AppLifeCycleTracker getInstance() {
		if (TRACKER == null)
			TRACKER = new AppLifeCycleTracker();

		return TRACKER;
	}

	protected static boolean isAppOpen() {
		return (TRACKER != null) ? true : false;
	}

	private void saveAppOpenTime(Long appOpenTime) {
		ObsalioLocalSession.getInstance(getContext()).put(OBSALIO_EVENT_SETTINGS, APP_OPEN_TIME, appOpenTime);
	}

	/**
	 * Finds an activity whose last open time is nonzero, the last such key in map order if there
	 * are several. It adds that activity's elapsed time, then exits. If no activity is started,
	 * nothing is sent and the tracker stays.
	 */
	protected void killApp() {
		String activityName = "";
		Iterator<String> it = timeInActivityMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			ActivityStats activityStats = (ActivityStats) timeInActivityMap.get(key);
			if (activityStats.activityLastOpenTime > 0)
				activityName = key;
		}

		if (StringUtils.isNotBlank(activityName)) {
			ActivityStats activityStats = (ActivityStats) timeInActivityMap.get(activityName);
			activityStats.totalTimeInActivity += (System.currentTimeMillis() - activityStats.activityLastOpenTime);
			exitFromApp();
		}
	}

	protected void onStart(Activity activity) {
		String activityName = activity.getClass().getSimpleName();
		ActivityStats activityStats;

		if (timeInActivityMap.containsKey(activityName)) {
			activityStats = (ActivityStats) timeInActivityMap.get(activityName);
			activityStats.activityLastOpenTime = System.currentTimeMillis();
			timeInActivityMap.put(activityName, activityStats);
		}
		else {
			activityStats = new ActivityStats();
			activityStats.activityLastOpenTime = System.currentTimeMillis();
			activityStats.totalTimeInActivity = 0L;
			timeInActivityMap.put(activityName, activityStats);
		}

		activityCount++;

		// Runs on every start, so push extras are stripped even when the click is not reported.
		boolean pushClicked = checkIfPushClicked(activity.getIntent());

		// Only the first start sends the opened event, and the click flag travels with it. Later
		// starts report a click as a separate push-clicked event.
		if (activityCount == 1) {
			appOpenTime = System.currentTimeMillis();
			saveAppOpenTime(appOpenTime);

			ObsalioEvent.sendAppOpenedEvent(pushClicked, activity.getIntent());

			if (ObsalioProperties.get().isPopupEnabled()) {
				try {
					// A registration failure is only printed, and the session still opens.
					ObsalioPopupService.register();
				}
				catch (ObsalioException e) {
					e.printStackTrace();
				}
			}
		}
		else if (pushClicked) {
			ObsalioEvent.sendPushClickedEventInternal(activity.getIntent());
		}

	}

	protected void onStop(Activity activity) {

		String activityName = activity.getClass().getSimpleName();

		ActivityStats activityStats;

		if (timeInActivityMap.containsKey(activityName)) {
			activityStats = (ActivityStats) timeInActivityMap.get(activityName);

			// A stop with no matching start (last open time 0) adds nothing. For example, a start
			// at 1000 and a stop at 4000 add 3000 ms and reset the time to 0.
			if (activityStats.activityLastOpenTime != 0)
				activityStats.totalTimeInActivity += (System.currentTimeMillis() - activityStats.activityLastOpenTime);

			activityStats.activityLastOpenTime = 0L;

			timeInActivityMap.put(activityName, activityStats);
		}

		// Decremented even when the activity has no map entry.
		activityCount--;
		if (activityCount == 0) {
			exitFromApp();
		}
	}

	/**
	 * Time spent in one activity: when it was last started (0 while it is stopped) and the total of
	 * its started periods, in milliseconds.
	 */
	static class ActivityStats {
		long	activityLastOpenTime;
		Long	totalTimeInActivity;
	}
}
