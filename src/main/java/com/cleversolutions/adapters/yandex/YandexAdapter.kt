/*
 * Connects the mediation framework to the Yandex Mobile Ads SDK. It reports the SDK version,
 * initializes the SDK in both the main and a secondary process, and builds one agent per ad
 * format. initMain applies debug logging and consent, then calls MobileAds.initialize with the
 * adapter itself as listener. onInitializationCompleted then reports success through
 * onInitialized. The banner and rewarded factories read their block ids from MediationInfo and
 * fall back to demo ids.
 */
package com.cleversolutions.adapters.yandex

import android.util.Log
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.yandex.mobile.ads.InitializationListener
import com.yandex.mobile.ads.MobileAds

class YandexAdapter : MediationAdapter("Yandex"), InitializationListener {

    init {
        Log.v("CAS", "Yandex Ads SDK version ${MobileAds.getLibraryVersion()}")
    }

    override fun getVersionAndVerify(): String = MobileAds.getLibraryVersion()

    override fun getRequiredVersion() = "3.3.0"

    override fun onInitSecondProcess() {
        MobileAds.initialize(contextService.context, YandexSecondProcessInitListener)
    }

    /**
     * Used only for the secondary process: it only logs and never calls onInitialized, so the main
     * adapter's state is unaffected.
     */
    internal object YandexSecondProcessInitListener : InitializationListener {
        override fun onInitializationCompleted() {
            Log.v("CAS YandexAds", "Initialized in second process")
        }
    }

    override fun prepareSettings(info: MediationInfo) {
        info.setLoadingModeDefault(2)
    }

    override fun initMain() {
        // Logging is switched on before initialize, so SDK logs also cover initialization.
        if (settings.debugMode) onDebugModeChanged(true)
        val userConsentForYandex = getMetaData("Ya_gdpr")
        // The "Ya_gdpr" meta-data value takes precedence over settings.userConsent, and any value
        // other than "1" counts as refusal (for example, "0" gives false). When the meta-data is
        // absent and userConsent is 0, setUserConsent is not called at all.
        when {
            userConsentForYandex != null -> MobileAds.setUserConsent(userConsentForYandex == "1")
            // 0 means consent unknown, 1 means accepted
            settings.userConsent != 0 ->
                MobileAds.setUserConsent(settings.userConsent == 1)
        }
        // Passing this as listener routes completion to onInitializationCompleted below.
        MobileAds.initialize(contextService.context, this)
    }

    override fun onDebugModeChanged(enabled: Boolean) =
        MobileAds.enableLogging(enabled)

    override fun onInitializationCompleted() {
        onInitialized(true, "")
    }

    override fun initBanner(info: MediationInfo): MediationBannerAgent {
        return YandexBannerAgent(
            info.getString(
                "banner_id",
                "R-M-DEMO-320x50-app_install",
                null
            )
        )
    }

    /**
     * Unlike banner and rewarded, a missing "inter_id" falls back to an empty string. The demo id
     * is used only when info.isDemo() is true.
     */
    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return YandexInterstitialAgent(
            if (info.isDemo())
                "R-M-DEMO-320x480"
            else info.getString("inter_id", "", null)
        )
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return YandexRewardedAgent(
            info.getString("reward_id", "R-M-DEMO-rewarded-client-side-rtb", null)
        )
    }
}
