/*
 * Helpers for the session request: one lists the app's raw sound resources whose names start with
 * "nps_", and one reports and clears a stored first-open flag.
 */
package com.obsalio.mobile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

class SessionUtils {

	private final static String LOG_TAG = "Obsalio SessionUtils";

	static ArrayList getPushSounds() {
		ArrayList sounds = new ArrayList();
		try {
			Class rawElements = null;
			// Loads the app's generated R class by package name, so a nested class such as
			// "pkg.R$raw" splits on '$' into ["pkg.R", "raw"].
			Class[] classes = Class.forName(Obsalio.getContext().getPackageName() + ".R").getClasses();
			// Finding raw directory
			for(int i=0; i<classes.length;i++) {
				String[] className = classes[i].getName().split("\\$");
				if(className[1].equals("raw")) {
					rawElements = classes[i];
					break;
				}
			}
			if(rawElements != null) {
				// Collecting items under raw directory
				Field[] fields = rawElements.getFields();
				for(int i=0; i<fields.length;i++) {
					String fieldName = fields[i].getName();
					// Only fields prefixed "nps_" are kept, sorted by name: nps_b and nps_a give
					// [nps_a, nps_b]. On any exception the list collected so far is returned,
					// never null.
					if(fieldName.startsWith("nps_")) {
						sounds.add(fields[i].getName());
					}
				}
				if(!sounds.isEmpty()) {
					Collections.sort(sounds);
				}
			}
		} catch (Exception e) {
			Logging.warn(LOG_TAG, "Can not retrieve push sound files.", e);
		}
		return sounds;
	}

	static boolean isFirstOpen() {
		boolean isFirstVisit = false;
		ObsalioLocalSession session = ObsalioLocalSession.getInstance(Obsalio.getContext());
		// A missing flag reads as false. A true flag is reset at once, so only the first call
		// after it is set returns true.
		if(session.getBoolean("generalSettings", "isFirst", false)){
			session.put("generalSettings", "isFirst", false);
			isFirstVisit = true;
		}
		return isFirstVisit;
	}
}
