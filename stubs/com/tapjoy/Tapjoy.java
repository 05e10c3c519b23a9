// Stand-in for the Tapjoy SDK 12.7.1 (an ad service, not rebuilt): connection and placements.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.Hashtable;

public final class Tapjoy {
    static final String TAG = "Tapjoy";
    private static final TJPrivacyPolicy POLICY = new TJPrivacyPolicy();

    private Tapjoy() {
    }

    public static String getVersion() { return "12.7.1"; }

    public static TJPrivacyPolicy getPrivacyPolicy() { return POLICY; }

    /**
     * Only logs here, whereas Tapjoy keeps the activity to show content in.
     */
    public static void setActivity(Activity activity) { Log.d(TAG, "setActivity " + activity.getClass().getSimpleName()); }

    /** An empty key fails; any other connects. */
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        Log.d(TAG, "connect " + sdkKey + " " + flags);
        post(() -> {
            if (sdkKey.isEmpty()) listener.onConnectFailure();
            else listener.onConnectSuccess();
        });
    }

    /** Null for an empty name. */
    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        Log.d(TAG, "getPlacement " + name);
        return name.isEmpty() ? null : new TJPlacement(name, listener);
    }

    static void post(Runnable action) { new Handler(Looper.getMainLooper()).post(action); }
}
