// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): the banner's callbacks.
package com.yandex.mobile.ads;

public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdLeftApplication();

    void onAdClosed();

    void onAdOpened();
}
