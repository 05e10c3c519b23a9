// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): an interstitial ad.
package com.yandex.mobile.ads;

import android.content.Context;

public class InterstitialAd extends FullscreenAd {
    private InterstitialEventListener listener;

    public InterstitialAd(Context context) {
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) { this.listener = listener; }

    @Override
    protected void onLoaded() { listener.onInterstitialLoaded(); }

    @Override
    protected void onFailed(AdRequestError error) { listener.onInterstitialFailedToLoad(error); }

    @Override
    protected void onWatched() {
        listener.onInterstitialShown();
        listener.onInterstitialDismissed();
    }
}
