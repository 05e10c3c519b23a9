// Stand-in for the Start.io SDK 4.8.3 (an ad service, not rebuilt): a fullscreen ad, interstitial or rewarded video.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class StartAppAd extends Ad {
    private AdMode mode;
    private VideoListener videoListener;
    private boolean ready;

    public enum AdMode { AUTOMATIC, REWARDED_VIDEO }

    /**
     * The context is ignored here, whereas Start.io's ad keeps it for loading and showing.
     */
    public StartAppAd(Context context) {
    }

    /**
     * Only logs here, whereas Start.io turns off its splash screen.
     */
    public static void disableSplash() { Log.d(StartAppSDK.TAG, "disableSplash"); }

    public static void enableConsent(Context context, boolean enabled) { Log.d(StartAppSDK.TAG, "enableConsent " + enabled); }

    public void setVideoListener(VideoListener videoListener) {
        Log.d(StartAppSDK.TAG, "setVideoListener");
        this.videoListener = videoListener;
    }

    /** A floor above what the stand-in's ads pay gets no fill (204). */
    public void loadAd(AdMode mode, AdPreferences preferences, AdEventListener listener) {
        this.mode = mode;
        Log.d(StartAppSDK.TAG, "loadAd " + mode + " " + preferences);
        StartAppSDK.post(() -> {
            ready = preferences.isFilled();
            errorMessage = ready ? null : "204 No fill above the floor";
            if (ready) listener.onReceiveAd(this);
            else listener.onFailedToReceiveAd(this);
        });
    }

    public boolean isReady() { return ready; }

    public void setContext(Context context) { Log.d(StartAppSDK.TAG, "setContext " + context.getClass().getSimpleName()); }

    /** Plays a ready ad to its end, as a viewer who watches it all. */
    public void showAd(String tag, AdDisplayListener listener) {
        // Nothing appears on screen here and no click is ever reported, whereas Start.io opens the
        // ad full screen.
        Log.d(StartAppSDK.TAG, "showAd " + tag);
        boolean shown = ready;
        ready = false;
        errorMessage = shown ? null : "Ad is not ready";
        StartAppSDK.post(() -> {
            if (!shown) {
                listener.adNotDisplayed(this);
                return;
            }
            listener.adDisplayed(this);
            if (mode == AdMode.REWARDED_VIDEO && videoListener != null) videoListener.onVideoCompleted();
            listener.adHidden(this);
        });
    }
}
