// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): the rewarded ad's callbacks.
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.AdRequestError;

public abstract class RewardedAdEventListener {
    public abstract void onAdLoaded();

    public abstract void onAdFailedToLoad(AdRequestError error);

    public abstract void onAdShown();

    public abstract void onRewarded(Reward reward);

    public abstract void onAdDismissed();

    public abstract void onAdLeftApplication();

    public abstract void onAdClosed();

    public abstract void onAdOpened();
}
