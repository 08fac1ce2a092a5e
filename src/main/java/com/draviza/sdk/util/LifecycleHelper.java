/*
 * Small lifecycle hooks: reading the device id, announcing app activation to Facebook's app
 * events, and telling Firebase Analytics the current screen by the activity's class name.
 */
package com.draviza.sdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.draviza.sdk.common.callback.InitCallback;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LifecycleHelper {

    /** Answers later, on the main thread. */
    public static void fetchDeviceId(Activity activity, final InitCallback callback) {
        final String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Even when called on the main thread, the callback waits for the looper and never runs
        // inside this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(deviceId);
            }
        });
    }

    public static void onSdkReady(Activity activity) {
        AppEventsLogger.activateApp(activity.getApplication());
    }

    public static void trackActivity(Activity activity) {
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, activity.getClass().getSimpleName(), null);
    }
}
