/*
 * Initializes Unity Ads for the mediation layer and wraps its placements as interstitial, rewarded
 * and banner agents. initMain checks appID and platform support, then posts this adapter as a
 * Function0 to CASHandler.main. From there, invoke runs initializeAds on the main thread.
 * initializeAds commits mediation metadata, starts Unity Ads with this as the initialization
 * listener, and commits privacy metadata; the listener callbacks report to onInitialized. Video
 * agents load through UnityAds.load and hold a global listener only while showing, while banner
 * agents create a BannerView lazily and reuse it until disposeAd.
 */
package com.cleversolutions.adapters.unity

import android.graphics.Point
import androidx.annotation.MainThread
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.basement.CASHandler
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.mediation.IUnityAdsExtendedListener
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.ads.metadata.MetaData
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import com.unity3d.services.core.properties.SdkProperties

class UnityAdapter : MediationAdapter("Unity"),
    Function0<Unit>,
    IUnityAdsInitializationListener {

    override fun getVersionAndVerify() = SdkProperties.getVersionName()

    override fun getRequiredVersion() = "3.6.0"

    /**
     * Applied globally to Unity Ads, and also called from initializeAds with settings.debugMode so
     * the flag is set before initialization.
     */
    override fun onDebugModeChanged(value: Boolean) {
        UnityAds.setDebugMode(value)
    }

    override fun prepareSettings(info: MediationInfo) {
        info.setLoadingModeDefault(2)

        // As in other adapters, appID is only taken from info while it is empty.
        if (appID.isEmpty()) {
            appID = info.getString("GameID", "YOUR_UNITY_GAME_ID", "")
        }
    }

    override fun initMain() {
        if (appID.isEmpty()) {
            onInitialized(false, "Game ID Not Found")
            return
        }

        // Checks if Unity Ads are supported
        if (!UnityAds.isSupported()) {
            onInitialized(false, "Not supported for API")
            return
        }

        // Initialize Unity Ads on the main thread
        CASHandler.main(0L, this)
    }

    /**
     * Entry point used by CASHandler.main; it only delegates, so initialization happens on the
     * main thread.
     */
    override fun invoke() {
        initializeAds()
    }

    /**
     * UI thread only required
     */
    @MainThread
    fun initializeAds() {
        // Returns at once when Unity Ads is already initialized, so repeated calls do no further
        // work.
        if (UnityAds.isInitialized()) return

        val context = contextService.context
        log("Initialize Unity Ads")

        onDebugModeChanged(settings.debugMode)

        // CAS Mediation MetaData Source
        val medMetaData = MediationMetaData(context)
        // The mediation name and CAS SDK version are committed before initialize is called.
        medMetaData.setName("CAS")
        medMetaData.setVersion(CAS.getSDKVersion())
        medMetaData.commit()

        // isDemoAdMode is passed as the test-mode flag, and the true argument enables
        // per-placement loading, which the agents' UnityAds.load calls rely on.
        UnityAds.initialize(context, appID, isDemoAdMode, true, this)

        // Set CCPA and GDPR states
        val privacyMetaData = MetaData(context)

        // "U_gdpr" metadata wins: "1" sets consent true and any other value sets it false. Without
        // metadata, userConsent 0 sets nothing, 1 sets true and any other value sets false.
        val gdprValue = getMetaData("U_gdpr")
        if (gdprValue != null) {
            privacyMetaData.set("gdpr.consent", gdprValue == "1")
        } else if (settings.userConsent != 0) {
            privacyMetaData.set("gdpr.consent", settings.userConsent == 1)
        }

        // Metadata other than "0" sets privacy consent true. Without metadata, ccpaStatus 0 sets
        // nothing, 2 sets false and any other value sets true.
        val ccpaValue = getMetaData("U_ccpa")
        if (ccpaValue != null) {
            privacyMetaData.set("privacy.consent", ccpaValue != "0")
        } else if (settings.ccpaStatus != 0) {
            privacyMetaData.set("privacy.consent", settings.ccpaStatus != 2)
        }
        // One commit stores whichever of the two keys were set; when neither was set, nothing is
        // stored.
        privacyMetaData.commit()
    }

    override fun onInitializationComplete() {
        onInitialized(true, "")
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
        onInitialized(false, message ?: "Unknown")
    }

    /*** VIDEO SETTINGS */

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        val placementID = info.getString("inter_PlacementID", "video", null)
        return UnityVideoAgent(placementID)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        val placementID = info.getString("reward_PlacementID", "rewardedVideo", null)
        return UnityVideoAgent(placementID)
    }

    private class UnityVideoAgent(
            private val placementID: String
    ) : MediationAgent(),
            IUnityAdsLoadListener, IUnityAdsExtendedListener {

        override fun getVersionInfo(): String = SdkProperties.getVersionName()

        /**
         * Both the base readiness and checkAdReadyMainThread must hold; isAdReadyMainThread below
         * asks UnityAds.isReady for this placement.
         */
        override fun isAdReady() = super.isAdReady() && checkAdReadyMainThread()

        override fun isAdReadyMainThread(): Boolean {
            return UnityAds.isReady(placementID)
        }

        override fun onRequestMainThread() {
            // A placement that is already ready is reported as loaded without a new load call.
            if (isAdReadyMainThread()) {
                onAdLoaded()
                return
            }
            UnityAds.load(placementID, this)
        }

        override fun onUnityAdsAdLoaded(placementId: String?) {
            onAdLoaded()
        }

        override fun requestAd() {
            // No loading happens here directly; the request goes through requestMainThread.
            requestMainThread()
        }

        override fun onUnityAdsFailedToLoad(placementId: String?) {
            // Every load failure is reported as "No Fill", whatever its cause.
            onAdFailedToLoad("No Fill")
        }

        override fun onUnityAdsClick(placementId: String?) {
            onAdClicked()
        }

        override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {
            // The global listener is removed before the failure is reported, so this agent stops
            // receiving Unity Ads events.
            UnityAds.removeListener(this)
            showFailed(message ?: "Unknown", 0L)
        }

        override fun showAd() {
            val activity = findActivity()
            // The throw happens before addListener, so no listener is registered for a finishing
            // activity.
            if (activity.isFinishing) throw Exception("Target activity is finishing")

            UnityAds.addListener(this)
            UnityAds.show(activity, placementID)
            // Shown is reported right after the show call; onUnityAdsStart below is left empty.
            onAdShown()
        }

        override fun onUnityAdsFinish(placementId: String?, finishState: UnityAds.FinishState?) {
            UnityAds.removeListener(this)
            // ERROR reports a show failure and no close. COMPLETED reports completion and then
            // close. Any other state, such as SKIPPED, reports only close.
            if (finishState == UnityAds.FinishState.ERROR) {
                showFailed("Ads Finish with error", 0L)
                return
            }

            if (finishState == UnityAds.FinishState.COMPLETED) {
                onAdCompleted()
            }
            onAdClosed()
        }

        override fun onUnityAdsReady(placementId: String?) {}

        // Implement empty methods of rare usage

        override fun onUnityAdsStart(placementId: String?) {}

        override fun onUnityAdsPlacementStateChanged(placementId: String?, oldState: UnityAds.PlacementState?, newState: UnityAds.PlacementState?) {}

    }

    /*** BANNER SETTINGS */

    override fun initBanner(info: MediationInfo): MediationBannerAgent {
        val placementID = info.getString("banner_PlacementID", "banner", null)
        return UnityBannerAgent(placementID)
    }

    private class UnityBannerAgent(
            private val placementID: String
    ) : MediationBannerAgent(),
            BannerView.IListener {

        /**
         * Holds the view from the first request until disposeAd; null makes the next request build
         * a new one.
         */
        private var bannerView: BannerView? = null

        fun setBannerView(view: BannerView?) {
            bannerView = view
        }

        override fun getVersionInfo(): String {
            return SdkProperties.getVersionName()
        }

        override fun getView(): BannerView? {
            return bannerView
        }

        override fun onDestroyMainThread(view: Any) {
            super.onDestroyMainThread(view)
            // Only a BannerView is destroyed; other view objects are left to the base handling.
            if (view is BannerView)
                view.destroy()
        }

        override fun disposeAd() {
            super.disposeAd()
            // The view is destroyed through the main-thread helper and then cleared, so the next
            // request builds a fresh BannerView.
            destroyMainThread(getView())
            setBannerView(null)
        }

        override fun onRequestMainThread() {
            // An existing view is reused as it is. A new one is built on the current activity and
            // sized from getLoadedSize.
            val banner = getView() ?: BannerView(
                findActivity(),
                placementID,
                UnityBannerSize(getLoadedSize().width, getLoadedSize().height)
            ).also { setBannerView(it) }
            banner.setListener(this)
            banner.load()
        }

        override fun onBannerLoaded(bannerView: BannerView?) {
            onAdLoaded()
        }

        override fun requestAd() {
            // A request proceeds only if the loaded size still matches a valid index, or if a
            // closest match among 320x50 and 728x90 is found. Otherwise the load fails.
            if ((getSize() == getLoadedSize() && getLoadedSizeIndex() >= 0)
                || findClosestSize(arrayOf(Point(320, 50), Point(728, 90))) >= 0) {

                // When already ready, the agent reports loaded without a new request. Otherwise
                // requestMainThread starts the banner load before the base requestAd runs.
                if (isAdReady()) {
                    onAdLoaded()
                } else {
                    requestMainThread()
                    super.requestAd()
                }
            } else onAdFailedToLoad("Not supported size")
        }

        override fun onBannerClick(bannerView: BannerView?) {
            onAdClicked()
        }

        override fun onBannerFailedToLoad(bannerView: BannerView?, errorInfo: BannerErrorInfo?) {
            // A null error becomes "Unknown error" and NO_FILL becomes "No Fill". Any other code
            // is reported as "name: message" with an extra argument of 120 (2 * 60f).
            when {
                errorInfo == null -> onAdFailedToLoad("Unknown error")
                errorInfo.errorCode == BannerErrorCode.NO_FILL -> onAdFailedToLoad("No Fill")
                else -> onAdFailedToLoad(
                    "${errorInfo.errorCode.name}: ${errorInfo.errorMessage}",
                    2 * 60f
                )
            }
        }

        /**
         * Leaving the application is not reported to the base agent.
         */
        override fun onBannerLeftApplication(bannerView: BannerView?) {}

    }
}
