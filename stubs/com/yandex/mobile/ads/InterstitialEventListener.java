// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): the interstitial's callbacks.
package com.yandex.mobile.ads;

public interface InterstitialEventListener {
    void onInterstitialLoaded();

    void onInterstitialFailedToLoad(AdRequestError error);

    void onInterstitialShown();

    void onInterstitialDismissed();

    void onAdLeftApplication();

    void onAdOpened();
}
