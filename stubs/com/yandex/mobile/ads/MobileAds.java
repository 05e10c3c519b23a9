// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): initialization, consent and logging.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class MobileAds {
    static final String TAG = "YandexAds";

    private MobileAds() {
    }

    public static String getLibraryVersion() { return "3.3.0"; }

    public static void initialize(Context context, InitializationListener listener) {
        Log.d(TAG, "initialize");
        post(listener::onInitializationCompleted);
    }

    /**
     * Only logs the value, unlike the real SDK, which records the consent.
     */
    public static void setUserConsent(boolean consent) { Log.d(TAG, "setUserConsent " + consent); }

    public static void enableLogging(boolean enabled) { Log.d(TAG, "enableLogging " + enabled); }

    static void post(Runnable action) { new Handler(Looper.getMainLooper()).post(action); }
}
