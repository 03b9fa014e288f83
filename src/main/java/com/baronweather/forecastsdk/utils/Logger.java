package com.baronweather.forecastsdk.utils;

import android.content.Context;
import android.util.Log;

public class Logger {

    /**
     * Writes a debug line to android.util.Log under the given tag.
     */
    public static void dLog(String tag, String message, Context context) {
        Log.d(tag, message);
    }
}
