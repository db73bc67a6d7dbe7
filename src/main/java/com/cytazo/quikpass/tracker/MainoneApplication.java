/*
 * Application subclass that adds event tracking on top of AppController's request queue; one
 * tracker is created on first use and reused for every event sent.
 */
package com.cytazo.quikpass.tracker;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytazo.quikpass.volley.AppController;

/**
 * The app's Application: the Volley queue of AppController plus a Google Analytics tracker for
 * user events.
 */
public class MainoneApplication extends AppController {

    private static final String TRACKING_ID = "UA-00000000-1";
    private Tracker mTracker;

    public static MainoneApplication getAppInstance() {
        // The cast succeeds only when the running Application is this class, since
        // AppController.onCreate stores the instance returned here.
        return (MainoneApplication) AppController.getInstance();
    }

    /**
     * Synchronized so that two threads asking at once still share one tracker.
     */
    private synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }

    public void trackEvent(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
