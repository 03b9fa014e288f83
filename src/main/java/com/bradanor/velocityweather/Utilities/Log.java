package com.bradanor.velocityweather.Utilities;

/**
 * The SDK's log: writes to android.util.Log under one tag.
 */
public class Log {
    static final String TAG = "VelocityWeather";

    public static void v(String message) {
        android.util.Log.v(TAG, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }
}
