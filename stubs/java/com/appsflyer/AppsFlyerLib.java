// Stand-in for the AppsFlyer SDK, which can't be had here: it logs what it is handed.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final String uid = UUID.randomUUID().toString();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Only logs here, whereas the AppsFlyer SDK sends the event to its servers.
        Log.i("AppsFlyer", eventName + " " + eventValues);
    }
}
