// Stand-in for the Yandex mobile ads SDK 3.3.0 (an ad service, not rebuilt): a rewarded ad.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.FullscreenAd;

public class RewardedAd extends FullscreenAd {
    private RewardedAdEventListener listener;

    /**
     * Ignores the context, which the SDK needs to load and show ads.
     */
    public RewardedAd(Context context) {
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) { this.listener = listener; }

    @Override
    protected void onLoaded() { listener.onAdLoaded(); }

    @Override
    protected void onFailed(AdRequestError error) { listener.onAdFailedToLoad(error); }

    @Override
    protected void onWatched() {
        listener.onAdShown();
        listener.onRewarded(new Reward());
        listener.onAdDismissed();
    }
}
