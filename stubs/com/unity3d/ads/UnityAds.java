// Stand-in for the Unity Ads SDK 3.6.0 (an ad service, not rebuilt): initialization, per-placement loading and showing.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    public static final String TAG = "UnityAds";
    private static final Set<String> READY = new HashSet<>();
    private static final List<IUnityAdsExtendedListener> LISTENERS = new ArrayList<>();
    private static boolean initialized;

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsError { }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum PlacementState { }

    private UnityAds() {
    }

    /**
     * Always true here, whereas Unity Ads checks whether the device is supported.
     */
    public static boolean isSupported() { return true; }

    public static boolean isInitialized() { return initialized; }

    public static void initialize(Context context, String gameId, boolean testMode, boolean enablePerPlacementLoad,
                                  IUnityAdsInitializationListener listener) {
        Log.d(TAG, "initialize gameId=" + gameId + " testMode=" + testMode + " perPlacementLoad=" + enablePerPlacementLoad);
        post(() -> {
            if (gameId.trim().isEmpty()) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game ID is blank");
                return;
            }
            initialized = true;
            listener.onInitializationComplete();
        });
    }

    /**
     * Only logs here, whereas Unity Ads switches its debug logging on or off.
     */
    public static void setDebugMode(boolean debugMode) { Log.d(TAG, "setDebugMode " + debugMode); }

    /** An empty placement id fails; any other becomes ready. */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        Log.d(TAG, "load " + placementId);
        post(() -> {
            if (placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId);
                return;
            }
            READY.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        });
    }

    public static boolean isReady(String placementId) { return READY.contains(placementId); }

    public static void addListener(IUnityAdsExtendedListener listener) { LISTENERS.add(listener); }

    public static void removeListener(IUnityAdsExtendedListener listener) { LISTENERS.remove(listener); }

    /** Plays a ready placement to its end, as a viewer who watches it all; one not ready finishes with ERROR. */
    public static void show(Activity activity, String placementId) {
        // The activity is ignored and nothing is shown here, whereas Unity Ads plays the ad full
        // screen from that activity.
        Log.d(TAG, "show " + placementId);
        FinishState state = READY.remove(placementId) ? FinishState.COMPLETED : FinishState.ERROR;
        post(() -> {
            for (IUnityAdsExtendedListener listener : new ArrayList<>(LISTENERS)) {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, state);
            }
        });
    }

    public static void post(Runnable action) { new Handler(Looper.getMainLooper()).post(action); }
}
