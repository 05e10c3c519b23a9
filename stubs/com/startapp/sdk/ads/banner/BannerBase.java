// Stand-in for the Start.io SDK 4.8.3 (an ad service, not rebuilt): a banner that holds a blank view of the size asked.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.model.AdPreferences;

public abstract class BannerBase extends FrameLayout {
    private final AdPreferences preferences;
    private final BannerListener listener;
    private String errorMessage;

    protected BannerBase(Context context, AdPreferences preferences, BannerListener listener) {
        super(context);
        this.preferences = preferences;
        this.listener = listener;
    }

    public String getErrorMessage() { return errorMessage; }

    /** A floor above what the stand-in's ads pay gets no fill (204). */
    public void loadAd(int width, int height) {
        Log.d(StartAppSDK.TAG, getClass().getSimpleName() + ".loadAd " + width + "x" + height + " " + preferences);
        StartAppSDK.post(() -> {
            if (!preferences.isFilled()) {
                errorMessage = "204 No fill above the floor";
                listener.onFailedToReceiveAd(this);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            // A blank view of the asked size takes the place of an ad here, whereas Start.io's
            // banner shows ad content from its servers.
            addView(new View(getContext()), new LayoutParams(Math.round(width * density), Math.round(height * density)));
            listener.onReceiveAd(this);
        });
    }
}
