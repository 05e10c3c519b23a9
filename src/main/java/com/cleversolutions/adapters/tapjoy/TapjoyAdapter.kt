/*
 * Connects the Tapjoy SDK for the mediation layer and wraps Tapjoy placements as interstitial and
 * rewarded agents. prepareSettings fills appID, then initMain copies consent settings into
 * Tapjoy's privacy policy and calls connect with this adapter as listener. The connect callbacks
 * end initialization through onInitialized. Each agent gets its placement when constructed,
 * registers itself as placement and video listener, and turns Tapjoy callbacks into the base
 * agent's load, show, click, close and completion events.
 */
package com.cleversolutions.adapters.tapjoy

import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.tapjoy.TJActionRequest
import com.tapjoy.TJConnectListener
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.TJPlacementVideoListener
import com.tapjoy.Tapjoy
import java.util.Hashtable

class TapjoyAdapter : MediationAdapter("Tapjoy"), TJConnectListener {

    override fun getVersionAndVerify() = Tapjoy.getVersion()

    override fun getRequiredVersion() = "12.7.1"

    override fun prepareSettings(info: MediationInfo) {
        info.setLoadingModeDefault(2)
        // appID is read from info only while it is still empty, so a value set earlier is kept.
        if (appID.isEmpty()) {
            appID = info.getString("appId",
                "YOUR_TAPJOY_SDK_KEY", "")
        }
    }

    override fun initMain() {
        if (appID.isEmpty()) {
            onInitialized(false, "appId is empty")
            return
        }
        val policy = Tapjoy.getPrivacyPolicy()
        // The "TJ_gdpr" metadata takes priority and is passed as given. Without it, userConsent 0
        // leaves the policy untouched, 1 gives consent "1" and any other value gives "0".
        val gdprValue = getMetaData("TJ_gdpr")
        if (gdprValue == null) {
            if (settings.userConsent != 0) {
                policy.setSubjectToGDPR(true)
                policy.setUserConsent(if (settings.userConsent == 1) "1" else "0")
            }
        } else {
            policy.setSubjectToGDPR(true)
            policy.setUserConsent(gdprValue)
        }
        // 0 leaves below-consent-age unset, 1 sets it true and any other value sets it false.
        if (settings.taggedAudience != 0) {
            policy.setBelowConsentAge(settings.taggedAudience == 1)
        }
        val ccpaValue = getMetaData("AC_ccpa")
        // Example: with no "AC_ccpa" metadata, ccpaStatus 1 gives "1NY-" and ccpaStatus 2 gives
        // "1NN-". Metadata "0" gives "1NN-", and any other metadata value gives "1NY-".
        val ccpaString = when {
            ccpaValue == null -> if (settings.ccpaStatus == 0) null
            else {
                if (settings.ccpaStatus == 1) "1NY-" else "1NN-"
            }
            ccpaValue != "0" -> "1NY-"
            else -> "1NN-"
        }
        // The US privacy string is left untouched when no CCPA status is known
        if (ccpaString != null) {
            policy.setUSPrivacy(ccpaString)
        }
        val context = contextService.context
        // The current activity is handed to Tapjoy before connect, and again before each placement
        // request.
        Tapjoy.setActivity(contextService.activity)
        val dict = Hashtable<String, Any>()
        dict["TJC_OPTION_ENABLE_LOGGING"] = settings.debugMode
        // The result arrives in onConnectSuccess or onConnectFailure, and both of them finish
        // initialization.
        Tapjoy.connect(context, appID, dict, this)
    }

    override fun onConnectSuccess() {
        onInitialized(true, "")
    }

    override fun onConnectFailure() {
        onInitialized(false, "Failed connect to Tapjoy")
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        // Interstitial and rewarded use the same agent class; only the settings key and default
        // placement name differ.
        val placementName = info.getString("inter_Id", "video_unit", null)
        return TapjoyPlacementAgent(placementName)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        val placementName = info.getString("reward_Id", "LevelComplete", null)
        return TapjoyPlacementAgent(placementName)
    }

    private class TapjoyPlacementAgent(name: String)
        : MediationAgent(), TJPlacementListener, TJPlacementVideoListener {

        /**
         * If Tapjoy returns no placement, the constructor throws, and the exception propagates out
         * of initInterstitial or initRewarded.
         */
        private val placement = Tapjoy.getPlacement(name, this)
            ?: throw Exception("Placement not found")

        init {
            placement.setVideoListener(this)
        }

        override fun getVersionInfo(): String = "12.7.1"

        /**
         * Ready only when the base state is cached and Tapjoy reports content ready.
         */
        override fun isAdCached() = super.isAdCached() && placement.isContentReady

        override fun requestAd() {
            Tapjoy.setActivity(findActivity())
            placement.requestContent()
        }

        override fun onRequestSuccess(placement: TJPlacement?) {
            // A successful request without available content counts as no fill. Otherwise loading
            // completes later, in onContentReady.
            if (!this.placement.isContentAvailable)
                onAdFailedToLoad("No fill")
        }

        override fun onRequestFailure(placement: TJPlacement?, error: TJError?) {
            onAdFailedToLoad(error?.message ?: "Unknown Error")
        }

        override fun onContentReady(placement: TJPlacement?) {
            onAdLoaded()
        }

        override fun onContentShow(placement: TJPlacement?) {
            onAdShown()
        }

        override fun onClick(placement: TJPlacement?) {
            onAdClicked()
        }

        override fun onContentDismiss(placement: TJPlacement?) {
            onAdClosed()
        }

        override fun showAd() {
            placement.showContent()
        }

        /**
         * Reward and purchase requests are ignored; completion is reported from onVideoComplete.
         */
        override fun onRewardRequest(placement: TJPlacement?, request: TJActionRequest?, itemId: String?, quantity: Int) {}

        override fun onVideoComplete(placement: TJPlacement?) {
            onAdCompleted()
        }

        override fun onPurchaseRequest(placement: TJPlacement?, request: TJActionRequest?, productId: String?) {}

        override fun onVideoStart(placement: TJPlacement?) {}

        override fun onVideoError(placement: TJPlacement?, error: String?) {
            // A video error is reported as a show failure, with a missing message replaced by
            // "Unknown Error".
            showFailed(error ?: "Unknown Error", 0L)
        }
    }

}
