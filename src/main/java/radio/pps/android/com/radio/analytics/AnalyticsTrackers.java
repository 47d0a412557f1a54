/*
 * Keeps one Google Analytics Tracker per AnalyticsTarget. Each tracker is created lazily on the
 * first getTracker call for its target and cached in a map, so later calls return the same object.
 * The static methods lock on the class and getTracker locks on the instance, so concurrent callers
 * see a single instance and a single tracker per target.
 */
package radio.pps.android.com.radio.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import radio.pps.android.com.radio.R;

/**
 * Process-wide holder for analytics trackers. initialize must run exactly once before any
 * getInstance call.
 */
public final class AnalyticsTrackers {

    private static AnalyticsTrackers instance;

    public static synchronized void initialize(Context context) {

        // A second call throws instead of replacing the instance, so trackers already handed out
        // stay the only ones.
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    public enum AnalyticsTarget {
        APP,
    }

    private final Map<AnalyticsTarget, Tracker> trackers = new HashMap<>();
    private final Context appContext;

    private AnalyticsTrackers(Context context) {
        // Keeps only the application context, so the process-wide instance does not hold on to an
        // activity.
        this.appContext = context.getApplicationContext();
    }

    public synchronized Tracker getTracker(AnalyticsTarget target) {

        // The check and the put both run under the instance lock, so two threads cannot create
        // separate trackers for the same target.
        if (!trackers.containsKey(target)) {

            Tracker tracker;
            switch (target) {
                case APP:
                    // The tracker's settings come from the app_tracker XML resource.
                    tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    break;
                // Unreachable while APP is the only constant; an enum constant added without a
                // case reaches this and throws.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }

            trackers.put(target, tracker);
        }

        return trackers.get(target);
    }
}
