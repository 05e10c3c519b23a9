/*
 * Forwards Yandex rewarded-ad events to the owning YandexRewardedAgent. Loaded, shown, rewarded,
 * clicked and dismissed events map onto the agent's framework callbacks. Failures become messages:
 * code 4 gives "No Fill", other codes give the description, and null gives "Unknown error". Closed
 * and opened events do nothing.
 */
package com.cleversolutions.adapters.yandex

import com.yandex.mobile.ads.AdRequestError
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener

internal class YandexRewardedListener(
    private val agent: YandexRewardedAgent
) : RewardedAdEventListener() {

    override fun onAdShown() {
        agent.onAdShown()
    }

    override fun onAdLoaded() {
        agent.onAdLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError?) {
        if (error != null) {
            // 4 is the no-fill error code
            if (error.code == 4)
                agent.onAdFailedToLoad("No Fill")
            else agent.onAdFailedToLoad(error.description)
        } else agent.onAdFailedToLoad("Unknown error")
    }

    /**
     * The reward's contents are ignored; any reward counts as completion.
     */
    override fun onRewarded(reward: Reward) {
        agent.onAdCompleted()
    }

    override fun onAdLeftApplication() {
        agent.onAdClicked()
    }

    override fun onAdClosed() {
    }

    /**
     * Only dismissal, not onAdClosed, reports the ad as closed.
     */
    override fun onAdDismissed() {
        agent.onAdClosed()
    }

    override fun onAdOpened() {
    }
}
