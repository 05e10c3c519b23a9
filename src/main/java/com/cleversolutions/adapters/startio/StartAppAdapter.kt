/*
 * Connects the Start.io SDK to the mediation framework. It checks the app id and device memory,
 * hands itself to CASHandler.main to run SDK setup, and builds one agent per ad format. Each agent
 * reads its placement settings (tag, minimum eCPM, and 3D mode for banners) from the mediation
 * JSON; demo placements use none of them. The banner agent wraps a Start.io banner view in a
 * FrameLayout, and the fullscreen agent loads a StartAppAd in automatic or rewarded mode. Both
 * agents turn Start.io listener callbacks into the base-class load, fail, click, show, complete
 * and close callbacks.
 */
package com.cleversolutions.adapters.startio

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.cleversolutions.basement.CASHandler
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.ads.banner.BannerBase
import com.startapp.sdk.ads.banner.BannerListener
import com.startapp.sdk.ads.banner.Mrec
import com.startapp.sdk.ads.banner.banner3d.Banner3D
import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.SDKAdPreferences
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.VideoListener
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.startapp.sdk.adsbase.model.AdPreferences
import org.json.JSONObject

/**
 * Implementing () -> Unit lets the adapter pass itself as the callback to CASHandler.main, and
 * invoke then runs initSdk.
 */
class StartAppAdapter : MediationAdapter("StartApp"), () -> Unit {

    init {
        Log.v("CAS", "Start.io SDK version ${StartAppSDK.getVersion()}")
    }

    /**
     * Fails early without an app id. On Android 8.0 and 8.1 it also fails when total RAM is under
     * 1500 MB; for example, 1,073,741,824 bytes divided by 1,048,576 gives 1024, which is below
     * 1500.
     */
    override fun initMain() {
        if (getAppID().isEmpty()) {
            onInitialized(false, "App id is empty")
            return
        }
        when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.O,
            Build.VERSION_CODES.O_MR1 -> {
                val activityManager = contextService.context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)
                if (memoryInfo.totalMem / (1024 * 1024) < 1500) {
                    onInitialized(false, "Not supported Android 8")
                    return
                }
            }
        }
        CASHandler.main(0L, this)
    }

    override fun invoke() {
        initSdk()
    }

    /**
     * Age 0 counts as unset. Gender 1 maps to male and 2 to female, and any other value leaves
     * gender unset. Any throwable here is reported as a failed initialization instead of
     * propagating.
     */
    fun initSdk() {
        try {
            val context = contextService.context
            val options = CAS.getTargetingOptions()
            val preferences = SDKAdPreferences()
            if (options.age != 0) preferences.setAge(options.age)
            if (options.gender == 1)
                preferences.setGender(SDKAdPreferences.Gender.MALE)
            else if (options.gender == 2)
                preferences.setGender(SDKAdPreferences.Gender.FEMALE)
            // This only enables test ads; nothing here turns them off again.
            if (isDemoAdMode()) StartAppSDK.setTestAdsEnabled(true)
            StartAppAd.disableSplash()
            StartAppAd.enableConsent(context, false)
            StartAppSDK.init(
                context, getAppID(), preferences,
                false
            )
            // Consent is applied after StartAppSDK.init and before onInitializeDelayed reports the
            // result.
            applyGdprConsent(context)
            onInitializeDelayed()
        } catch (e: Throwable) {
            Log.e("CAS", "Catched StartApp", e)
            onInitialized(false, e.localizedMessage ?: "Throwable")
        }
    }

    override fun getVersionAndVerify(): String = StartAppSDK.getVersion()

    /**
     * A null or empty adTag sends no tag. A positive minEcpm is used as the minimum CPM; a
     * negative one falls back to floorEcpm when that is positive; zero sets no minimum.
     */
    private class StartAppBannerAgent(
        private val adTag: String?,
        private val minEcpm: Double,
        private val use3D: Boolean
    ) : MediationBannerAgent(), BannerListener {
        private var container: FrameLayout? = null
        private var bannerView: BannerBase? = null
        // Set by onReceiveAd and cleared by showAd after the re-attach, and by disposeAd.
        private var adLoaded = false

        override fun getVersionInfo(): String {
            return StartAppSDK.getVersion()
        }

        override fun disposeAd() {
            super.disposeAd()
            // Destroys the container holding the banner, then drops the references so a later
            // request builds fresh views.
            destroyMainThread(container)
            container = null
            bannerView = null
            adLoaded = false
        }

        override fun onReceiveAd(banner: View?) {
            adLoaded = true
            onAdLoaded()
        }

        // An error message containing "204" is reported as "No Fill", and any other message is
        // passed through, possibly null; for example, "Error 204" becomes "No Fill".
        override fun onFailedToReceiveAd(banner: View?) {
            onAdFailedToLoad(
                bannerView?.errorMessage?.takeIf { it.contains("204") }
                    ?.let { "No Fill" } ?: bannerView?.errorMessage
            )
        }

        override fun onClick(banner: View?) {
            onAdClicked()
        }

        override fun onImpression(banner: View?) {
        }

        override fun getView(): View? = container

        // Builds a new container and banner for every request. On any throwable both fields are
        // cleared before rethrowing, so a half-built view is never kept.
        override fun onRequestMainThread() {
            try {
                val context = findActivity()
                // The current view is detached before the container reference is replaced.
                detachView()

                val container = FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
                val preferences = AdPreferences()
                // For example, minEcpm -1.0 (setting absent) with floorEcpm 0.5 gives a minimum
                // CPM of 0.5, while minEcpm 0.0 sets no minimum.
                if (minEcpm > 0) {
                    preferences.setMinCpm(minEcpm)
                } else if (minEcpm < 0 && floorEcpm > 0.0) {
                    preferences.setMinCpm(floorEcpm)
                }
                if (!adTag.isNullOrEmpty()) {
                    preferences.setAdTag(adTag)
                }
                // The medium rectangle size always gets Mrec, even when use3D is set.
                val startAppBanner = if (size == AdSize.MEDIUM_RECTANGLE)
                    Mrec(context, preferences, this)
                else if (use3D) Banner3D(context, preferences, this)
                else Banner(context, preferences, this)
                this.container = container
                bannerView = startAppBanner
                // loadAd takes loadedSize's width and height from getWidth and getHeight, while
                // the layout params below convert the same size to pixels for the banner's
                // context.
                startAppBanner.loadAd(
                    loadedSize.getWidth(),
                    loadedSize.getHeight()
                )
                container.addView(
                    startAppBanner, FrameLayout.LayoutParams(
                        loadedSize.widthPixels(startAppBanner.context),
                        loadedSize.heightPixels(startAppBanner.context),
                        Gravity.CENTER
                    )
                )
            } catch (e: Throwable) {
                this.container = null
                bannerView = null
                throw e
            }
        }

        // A ready banner is reported as loaded with no new request. Otherwise loadedSize is
        // recorded before the main-thread request, because onRequestMainThread reads it.
        override fun requestAd() {
            if (isAdReady()) {
                onAdLoaded()
                return
            }
            loadedSize = size
            requestMainThread()
            super.requestAd()
        }

        // Expects a banner from an earlier request.
        override fun showAd() {
            val bannerView = bannerView!!
            super.showAd()
            // Re-attach a freshly loaded standard banner
            if (adLoaded && bannerView is BannerStandard) {
                // Clearing the flag limits the re-attach to once per loaded ad.
                adLoaded = false
                detachView()
                attachView()
            }
        }
    }

    /**
     * Demo placements get no tag, no minimum CPM and a standard banner. Otherwise a missing
     * banner_ecpm becomes -1.0, which falls back to the floor, and 3D is used only when
     * banner_3DMode is above 0.
     */
    override fun initBanner(info: MediationInfo): MediationBannerAgent {
        return if (info.isDemo()) StartAppBannerAgent(null, 0.0, false) else {
            val settings = info.readSettings()
            StartAppBannerAgent(
                readTag(settings, "banner_tag"),
                settings.optDouble("banner_ecpm", -1.0),
                settings.optInt("banner_3DMode", 0) > 0
            )
        }
    }

    /**
     * Interstitials load in AUTOMATIC mode with the inter_ prefixed keys; as with banners, a
     * missing eCPM becomes -1.0.
     */
    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return if (info.isDemo()) {
            StartAppFullscreenAgent(StartAppAd.AdMode.AUTOMATIC, null, 0.0)
        } else {
            val settings = info.readSettings()
            StartAppFullscreenAgent(
                StartAppAd.AdMode.AUTOMATIC,
                readTag(settings, "inter_tag"),
                settings.optDouble("inter_ecpm", -1.0)
            )
        }
    }

    /**
     * Same as interstitials, but in REWARDED_VIDEO mode with the reward_ prefixed keys.
     */
    override fun initRewarded(info: MediationInfo): MediationAgent {
        return if (info.isDemo()) {
            StartAppFullscreenAgent(StartAppAd.AdMode.REWARDED_VIDEO, null, 0.0)
        } else {
            val settings = info.readSettings()
            StartAppFullscreenAgent(
                StartAppAd.AdMode.REWARDED_VIDEO,
                readTag(settings, "reward_tag"),
                settings.optDouble("reward_ecpm", -1.0)
            )
        }
    }

    /**
     * A string is returned as is and a missing key gives null; any other JSON value is turned into
     * text, so the number 12 becomes "12".
     */
    private fun readTag(settings: JSONObject, name: String): String? {
        return when (val tag = settings.opt(name)) {
            is String -> tag
            null -> null
            else -> tag.toString()
        }
    }

    /**
     * Each request creates a new StartAppAd. The agent itself serves as the load, display and
     * video listener.
     */
    private class StartAppFullscreenAgent(
        private val adMode: StartAppAd.AdMode,
        private val adTag: String?,
        private val minEcpm: Double
    ) : MediationAgent(), AdEventListener, AdDisplayListener, VideoListener {
        private var ad: StartAppAd? = null

        override fun getVersionInfo(): String {
            return StartAppSDK.getVersion()
        }

        override fun isAdReady(): Boolean {
            // Because of the short-circuit &&, checkAdReadyMainThread is called only after the
            // base check passes.
            return super.isAdReady() && checkAdReadyMainThread()
        }

        override fun isAdCached(): Boolean {
            return super.isAdCached() && ad != null
        }

        override fun isAdReadyMainThread(): Boolean {
            // Returns false until a request has created an ad.
            return ad?.isReady ?: false
        }

        override fun onReceiveAd(ad: Ad?) {
            onAdLoaded()
        }

        /**
         * Interstitials report completion on every hide, before the close. Rewarded videos report
         * it only when the video completes.
         */
        override fun adHidden(ad: Ad?) {
            if (adMode != StartAppAd.AdMode.REWARDED_VIDEO) onAdCompleted()
            onAdClosed()
        }

        override fun onFailedToReceiveAd(ad: Ad?) {
            // Uses the same "204" to "No Fill" mapping as banners; a null ad gives a null message.
            onAdFailedToLoad(
                ad?.takeIf { it.errorMessage?.contains("204") == true }
                    ?.let { "No Fill" } ?: ad?.errorMessage
            )
        }

        override fun adDisplayed(ad: Ad?) {
            onAdShown()
        }

        override fun adClicked(ad: Ad?) {
            onAdClicked()
        }

        override fun onVideoCompleted() {
            onAdCompleted()
        }

        override fun adNotDisplayed(ad: Ad?) {
            // A missing error message is sent as an empty string, with -1L as the second argument.
            showFailed(ad?.errorMessage ?: "", -1L)
        }

        override fun onRequestMainThread() {
            val ad = StartAppAd(contextService.context)
            // Only rewarded ads register the video listener, so onVideoCompleted drives their
            // completion.
            if (adMode == StartAppAd.AdMode.REWARDED_VIDEO) {
                ad.setVideoListener(this)
            }
            this.ad = ad
            val preferences = AdPreferences()
            // Video is muted when the mediation ad settings ask for muted sounds.
            if (adSettings.mutedAdSounds) {
                preferences.muteVideo()
            }
            if (minEcpm > 0) {
                preferences.setMinCpm(minEcpm)
            } else if (minEcpm < 0 && floorEcpm > 0.0) {
                preferences.setMinCpm(floorEcpm)
            }
            if (!adTag.isNullOrEmpty()) {
                preferences.setAdTag(adTag)
            }
            ad.loadAd(
                adMode, preferences, this
            )
        }

        override fun requestAd() {
            requestMainThread()
        }

        override fun showAd() {
            val adInstance = ad!!
            // Prefers the agent's own context when it is an Activity, then
            // contextService.activityOrNull. If neither exists, the ad keeps the context it was
            // created with.
            val activity = context as? Activity ?: contextService.activityOrNull
            if (activity != null) {
                adInstance.setContext(activity)
            }
            // The tag is passed again at show time, so it is null when none was configured.
            adInstance.showAd(adTag, this)
        }
    }

    /**
     * A StA_gdpr metadata value of "1" gives consent, and any other value denies it. Without
     * metadata, userConsent 0 leaves consent unset, 1 grants it and any other value denies it. The
     * current time is used as the timestamp.
     */
    private fun applyGdprConsent(context: Context) {
        val finalConsent: Boolean
        val metaData = getMetaData("StA_gdpr")
        if (metaData != null) {
            // Preset consent of mediation network
            finalConsent = metaData == "1"
        } else {
            // No preset found: use the user consent from the mediation settings
            val consent = getSettings().userConsent
            if (consent == 0) return
            finalConsent = consent == 1
        }
        StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), finalConsent)
    }

    override fun getRequiredVersion(): String = "4.8.3"

    /**
     * The app id is read from info only when none is set yet; both key spellings are passed, with
     * an empty default.
     */
    override fun prepareSettings(info: MediationInfo) {
        info.setLoadingModeDefault(3)
        if (getAppID().isEmpty())
            setAppID(info.getString("aplicationID", "ApplicationId", ""))
    }
}
