/*
 * Loads and shows Yandex rewarded ads. The agent is itself a () -> Unit, so requestAd posts it to
 * CASHandler.main with no delay, and invoke runs loadRewardedAd there. Load, show, reward and
 * close events come back through one YandexRewardedListener that holds this agent. Any exception
 * during setup is caught and reported as a load failure instead of propagating.
 */
package com.cleversolutions.adapters.yandex

import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.basement.CASHandler
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.MobileAds
import com.yandex.mobile.ads.rewarded.RewardedAd

class YandexRewardedAgent(private val placement: String) :
    MediationAgent(), () -> Unit {

    private var rewardedAd: RewardedAd? = null
    /**
     * A single listener is created once and attached to every RewardedAd this agent builds.
     */
    private val rewardedListener = YandexRewardedListener(this)

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(rewardedAd)
        rewardedAd = null
    }

    override fun getVersionInfo(): String {
        return MobileAds.getLibraryVersion()
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && rewardedAd != null
    }

    override fun isAdReady(): Boolean {
        // The null check comes first, so the main-thread isLoaded check is skipped when no ad
        // exists.
        return rewardedAd != null
                && super.isAdReady()
                && CASHandler.isNetworkConnected()
                && checkAdReadyMainThread()
    }

    override fun isAdReadyMainThread(): Boolean {
        return rewardedAd?.isLoaded == true
    }

    override fun requestAd() {
        // A delay of 0 runs loadRewardedAd on the main handler as soon as possible.
        CASHandler.main(0, this)
    }

    override fun invoke() {
        loadRewardedAd()
    }

    fun loadRewardedAd() {
        try {
            // The previous instance is destroyed before it is replaced.
            rewardedAd?.destroy()
            val initializedAd = RewardedAd(contextService.context)
            initializedAd.blockId = placement
            initializedAd.setRewardedAdEventListener(rewardedListener)

            val builder = AdRequest.builder()
            val targetingOptions = CAS.targetingOptions
            // Targeting follows the same rules as the other agents: age only when positive, gender
            // only for 1 or 2, and location only when non-null.
            if (targetingOptions.age > 0) builder.withAge(targetingOptions.age.toString())
            if (targetingOptions.gender == 1)
                builder.withGender("male")
            else if (targetingOptions.gender == 2)
                builder.withGender("female")
            targetingOptions.location?.let { builder.withLocation(it) }
            initializedAd.loadAd(builder.build())

            // Cached instance
            rewardedAd = initializedAd
        } catch (e: Throwable) {
            // The exception's toString becomes the failure message.
            onAdFailedToLoad(e.toString())
        }
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is RewardedAd) {
            target.destroy()
        }
    }

    override fun showAd() {
        // With no ad held, showAd throws, so the caller must handle the failure.
        rewardedAd?.show() ?: throw NullPointerException()
    }
}
