package com.bradanor.mobilemet.Controllers;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the app's analytics service, which can't be had here: each event is written to
 * android.util.Log under the tag "Analytics" instead of being sent.
 */
public class AnalyticsManager {
    static final String TAG = "Analytics";

    private static final AnalyticsManager instance = new AnalyticsManager();

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, params == null ? name : name + " " + params);
    }
}
