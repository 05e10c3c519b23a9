/*
 * Loads and shows Yandex interstitials. requestAd only schedules onRequestMainThread, which
 * replaces the held InterstitialAd with a new one that carries the placement, this listener and
 * the targeting, then starts loading. Readiness combines the base check, network connectivity and
 * a main-thread isLoaded check. Yandex interstitial callbacks map one to one onto the framework's
 * loaded, failed, shown, closed and clicked events.
 */
package com.cleversolutions.adapters.yandex

import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.basement.CASHandler
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdRequestError
import com.yandex.mobile.ads.InterstitialAd
import com.yandex.mobile.ads.InterstitialEventListener
import com.yandex.mobile.ads.MobileAds

class YandexInterstitialAgent(private val placement: String)
    : MediationAgent(), InterstitialEventListener {

    /**
     * Holds the most recent instance, or null before the first request and after disposeAd.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(interstitialAd)
        interstitialAd = null
    }

    override fun getVersionInfo(): String {
        return MobileAds.getLibraryVersion()
    }

    override fun isAdCached(): Boolean {
        // The base cache state is not enough; an instance must also be held.
        return super.isAdCached() && interstitialAd != null
    }

    override fun isAdReady(): Boolean {
        // The checks short-circuit, so the main-thread check runs only when the ad is cached and
        // the network is up.
        return super.isAdReady()
                && CASHandler.isNetworkConnected()
                && checkAdReadyMainThread()
    }

    override fun isAdReadyMainThread(): Boolean {
        // A null ad or an ad that is not loaded both give false.
        return interstitialAd?.isLoaded == true
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is InterstitialAd) {
            target.destroy()
        }
    }

    /**
     * The ad is stored only after loadAd is called, so isAdCached stays false until this whole
     * setup has run. An earlier ad is destroyed first.
     */
    override fun onRequestMainThread() {
        interstitialAd?.destroy()
        val initializedAd = InterstitialAd(contextService.context)
        initializedAd.blockId = placement
        initializedAd.setInterstitialEventListener(this)

        val builder = AdRequest.builder()
        val targetingOptions = CAS.targetingOptions
        // Targeting follows the banner rules: age only when positive, gender only for 1 or 2, and
        // location only when non-null.
        if (targetingOptions.age > 0) builder.withAge(targetingOptions.age.toString())
        if (targetingOptions.gender == 1)
            builder.withGender("male")
        else if (targetingOptions.gender == 2)
            builder.withGender("female")
        targetingOptions.location?.let { builder.withLocation(it) }
        initializedAd.loadAd(builder.build())

        // Cached instance
        interstitialAd = initializedAd
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun showAd() {
        // With no ad held, showAd throws, so failure handling is left to the caller.
        interstitialAd?.show() ?: throw NullPointerException()
    }

    override fun onInterstitialFailedToLoad(error: AdRequestError?) {
        // Code 4 becomes "No Fill". Other codes pass the whole error's toString, and a null error
        // becomes "Unknown error".
        if (error != null) {
            if (error.code == 4)
                onAdFailedToLoad("No Fill")
            else onAdFailedToLoad(error.toString())
        } else onAdFailedToLoad("Unknown error")
    }

    override fun onInterstitialLoaded() {
        onAdLoaded()
    }

    override fun onInterstitialShown() {
        onAdShown()
    }

    override fun onInterstitialDismissed() {
        onAdClosed()
    }

    /**
     * Leaving the application is reported as a click.
     */
    override fun onAdLeftApplication() {
        onAdClicked()
    }

    /**
     * Opening is ignored; the shown and dismissed callbacks carry the lifecycle.
     */
    override fun onAdOpened() {
    }
}
