// Stand-in for the AppMetrica analytics SDK (not rebuilt here): events go to the log.
package io.appmetrica.analytics;

import android.util.Log;

import java.util.Map;

public class AppMetrica {
    /**
     * Only writes the event to the log, unlike the real AppMetrica, which sends it to its
     * analytics service.
     */
    public static void reportEvent(String eventName) {
        Log.i("AppMetrica", eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.i("AppMetrica", eventName + " " + attributes);
    }
}
