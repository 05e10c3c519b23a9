// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): what its interstitial and rewarded ads share.
package com.yandex.mobile.ads;

import android.util.Log;

public abstract class FullscreenAd {
    private String blockId;
    private boolean loaded;

    public String getBlockId() { return blockId; }

    public void setBlockId(String blockId) { this.blockId = blockId; }

    /** An empty block id fails; any other loads. */
    public void loadAd(AdRequest request) {
        Log.d(MobileAds.TAG, getClass().getSimpleName() + ".loadAd " + blockId + " " + request);
        MobileAds.post(() -> {
            loaded = blockId != null && !blockId.isEmpty();
            if (loaded) onLoaded();
            else onFailed(new AdRequestError(2, "Empty block id"));
        });
    }

    public boolean isLoaded() { return loaded; }

    /** Plays the ad to its end, as a viewer who watches it all. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.d(MobileAds.TAG, getClass().getSimpleName() + ".show");
        // Displays nothing and fires the watched callbacks straight away, unlike the real SDK,
        // which opens the ad full screen.
        MobileAds.post(this::onWatched);
    }

    public void destroy() {
        loaded = false;
        Log.d(MobileAds.TAG, getClass().getSimpleName() + ".destroy");
    }

    protected abstract void onLoaded();

    protected abstract void onFailed(AdRequestError error);

    protected abstract void onWatched();
}
