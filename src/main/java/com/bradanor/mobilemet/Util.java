package com.bradanor.mobilemet;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;

public class Util {

    /**
     * A screen that can rebuild itself from the current config.
     */
    public interface PageRefresh {
        void refresh();
    }

    /**
     * Logs a "page_view" event named after the fragment's class.
     */
    public static void logPageView(Context context, Fragment fragment) {
        Bundle params = new Bundle();
        params.putString("page", fragment.getClass().getSimpleName());
        AnalyticsManager.getInstance().logEvent("page_view", params);
    }
}
