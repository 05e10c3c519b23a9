// Stand-in for the Start.io SDK 4.8.3 (an ad service, not rebuilt): initialization, test ads and consent.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class StartAppSDK {
    public static final String TAG = "StartApp";

    private StartAppSDK() {
    }

    public static String getVersion() { return "4.8.3"; }

    public static void setTestAdsEnabled(boolean enabled) { Log.d(TAG, "setTestAdsEnabled " + enabled); }

    /**
     * Only logs here, whereas Start.io's init starts the SDK with the app ID.
     */
    public static void init(Context context, String appId, SDKAdPreferences preferences, boolean returnAds) {
        Log.d(TAG, "init " + appId + " " + preferences + " returnAds=" + returnAds);
    }

    public static void setUserConsent(Context context, String type, long timestamp, boolean granted) {
        Log.d(TAG, "setUserConsent " + type + " " + granted);
    }

    public static void post(Runnable action) { new Handler(Looper.getMainLooper()).post(action); }
}
