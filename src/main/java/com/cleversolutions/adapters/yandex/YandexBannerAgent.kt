/*
 * Loads a Yandex banner for the framework and exposes it as a View. requestAd disposes of any
 * previous view, captures the requested size in loadedSize and defers to onRequestMainThread. That
 * method builds the AdView with a block id, size, listener and targeting, then starts the load.
 * SDK callbacks come back through AdEventListener: success fixes the WebView layout, a failure
 * maps code 4 to "No Fill", and leaving the app counts as a click. The single adView field is
 * shared by every method and released through destroyMainThread and onDestroyMainThread.
 */
package com.cleversolutions.adapters.yandex

import android.graphics.Color
import android.graphics.Point
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.yandex.mobile.ads.AdEventListener
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdRequestError
import com.yandex.mobile.ads.AdSize
import com.yandex.mobile.ads.AdView
import com.yandex.mobile.ads.MobileAds

class YandexBannerAgent(private val placement: String) : MediationBannerAgent(), AdEventListener {

    /**
     * Holds the current banner, or null before a request and after disposeAd.
     */
    var adView: AdView? = null

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(adView)
        adView = null
    }

    override fun getVersionInfo(): String = MobileAds.getLibraryVersion()

    override fun getView(): View? = adView

    /**
     * Pausing here pairs with the resume in onAdShown.
     */
    override fun hideAd() {
        adView?.pause()
        super.hideAd()
    }

    override fun requestAd() {
        // An already loaded banner is reported as loaded again and no new request is made.
        if (isAdReady()) {
            onAdLoaded()
            return
        }

        // The old view is destroyed before a new one is created, so only one AdView ever exists.
        disposeAd()
        // The size is copied at request time, and onRequestMainThread reads only loadedSize.
        loadedSize = size
        requestMainThread()
        super.requestAd()
    }

    override fun onRequestMainThread() {
        val initializedView = AdView(contextService.context)
        adView = initializedView
        initializedView.blockId = resolveBlockId()
        // Adaptive sizes use a flexible Yandex size; every other size is passed as an exact width
        // and height.
        if (loadedSize.isAdaptive()) {
            initializedView.adSize =
                AdSize.flexibleSize(loadedSize.width, loadedSize.height)
        } else {
            initializedView.adSize =
                AdSize(loadedSize.width, loadedSize.height)
        }
        initializedView.setAdEventListener(this)
        initializedView.setBackgroundColor(Color.TRANSPARENT)
        // With auto-refresh off, a new banner appears only through another requestAd.
        initializedView.setAutoRefreshEnabled(false)

        val builder = AdRequest.builder()
        val targetingOptions = CAS.targetingOptions
        // Age is sent only when positive. Gender 1 maps to "male", 2 maps to "female", and any
        // other value is left out. Location is sent only when it is non-null.
        if (targetingOptions.age > 0) builder.withAge(targetingOptions.age.toString())
        if (targetingOptions.gender == 1)
            builder.withGender("male")
        else if (targetingOptions.gender == 2)
            builder.withGender("female")
        targetingOptions.location?.let { builder.withLocation(it) }
        initializedView.loadAd(builder.build())
    }

    override fun onAdLoaded() {
        // Remove the centering rule from the first inner WebView
        adView?.run {
            // Only the first WebView child is considered. The loop stops there even when its
            // params are not RelativeLayout params.
            for (index in 0 until childCount) {
                val view = getChildAt(index)
                if (view is WebView) {
                    val params = view.layoutParams
                    if (params is RelativeLayout.LayoutParams) {
                        params.removeRule(RelativeLayout.CENTER_IN_PARENT)
                        // Assigning the params back makes the view apply the changed rules.
                        view.layoutParams = params
                    }
                    break
                }
            }
        }
        // The framework is notified only after the layout change is in place.
        super.onAdLoaded()
    }

    override fun onAdShown() {
        super.onAdShown()
        adView?.resume()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is AdView) {
            target.setAdEventListener(null)
            target.destroy()
        }
    }

    /**
     * Real placements are used unchanged. In demo mode the id follows the index that
     * findClosestSize returns into the array below.
     */
    private fun resolveBlockId(): String {
        if (!isDemo()) return placement

        return when (findClosestSize(
                arrayOf(
                        Point(320, 50),
                        Point(728, 90),
                        Point(300, 250)
                )
        )) {
            // Index 1 selects the 728x90 demo, index 2 selects the 300x250 demo, and any other
            // index, including 0, falls back to 320x50.
            1 -> "R-M-DEMO-728x90"
            2 -> "R-M-DEMO-300x250"
            else -> "R-M-DEMO-320x50"
        }
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        // Code 4 is reported as "No Fill"; every other code passes on the SDK description.
        if (error.code == 4)
            onAdFailedToLoad("No Fill")
        else onAdFailedToLoad(error.description)
    }

    /**
     * Leaving the application is the only event counted as a click.
     */
    override fun onAdLeftApplication() {
        onAdClicked()
    }

    /**
     * Close and open events are ignored for banners.
     */
    override fun onAdClosed() {
    }

    override fun onAdOpened() {
    }
}
