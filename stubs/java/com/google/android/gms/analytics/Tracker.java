// Stand-in for Play services analytics' com.google.android.gms.analytics.Tracker: send() hands the hit, with the
// tracker's current screen name ("&cd"), to GoogleAnalytics's in-memory list.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private String screenName;

    Tracker(GoogleAnalytics analytics, int configResId) {
        this.analytics = analytics;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        analytics.addHit(hit);
    }
}
