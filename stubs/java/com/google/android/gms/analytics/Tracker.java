/*
 * Stand-in for Google Analytics' tracker (not served here): records the screen name and the hits
 * it is sent, locally; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        hit.put("&cd", screenName);
        hits.add(hit);
    }

    /**
     * Exists only in this stub, to let tests read the kept hits.
     */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
