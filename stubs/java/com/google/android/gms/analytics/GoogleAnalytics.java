// Stand-in for Play services analytics' com.google.android.gms.analytics.GoogleAnalytics: one per process; the hits
// its trackers send are kept in memory (getHits()), nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Map<String, String>> hits = new ArrayList<>();
    private int dispatchedCount;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker configured by the XML resource configResId (the resource is only recorded). */
    public Tracker newTracker(int configResId) {
        return new Tracker(this, configResId);
    }

    /** Marks every hit kept so far as dispatched. */
    public synchronized void dispatchLocalHits() {
        dispatchedCount = hits.size();
    }

    synchronized void addHit(Map<String, String> hit) {
        hits.add(Collections.unmodifiableMap(hit));
    }

    /** Stand-in: every hit sent by this process's trackers, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }

    /** Stand-in: how many of getHits() were dispatched by dispatchLocalHits(). */
    public synchronized int getDispatchedCount() {
        return dispatchedCount;
    }
}
