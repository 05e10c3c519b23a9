/*
 * Checks the Unity Ads adapter. It covers init validation and the one-time metadata and initialize
 * calls, the priority of privacy metadata, and video placements that load, show and stop reacting
 * after finish. It also covers finish states and errors, plus banner size choice, view reuse and
 * error mapping. The @Before hook clears the static initialized flag of UnityAds before every
 * test, because the flag otherwise carries over between tests in the same JVM.
 */
package com.cleversolutions.adapters.unity

import com.cleversolutions.adapters.HostTest
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.unity3d.ads.UnityAds
import com.unity3d.ads.mediation.IUnityAdsExtendedListener
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class UnityAdapterTest : HostTest() {
    private val adapter = UnityAdapter()

    @Before
    fun uninitialized() {
        // The null target works because the field is static.
        UnityAds::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
    }

    @Test
    fun initSetsMetadataOnceOnTheMainThread() {
        assertEquals(adapter.requiredVersion, adapter.versionAndVerify)
        adapter.prepareSettings(info(demo = true))
        adapter.initMain()
        // A missing Game ID and a blank one fail with different messages.
        adapter.appID = " "
        adapter.initMain()
        idle()
        assertEquals(listOf("onInitialized(false, Game ID Not Found)", "onInitialized(false, Game ID is blank)"), events)
        clear()
        adapter.appID = ""
        adapter.prepareSettings(info("""{"GameID":"42"}"""))
        CAS.settings.testAdMode = true
        adapter.initMain()
        // Nothing is logged before idle, so init runs as posted main-thread work. A second
        // initMain afterwards adds no calls.
        assertEquals(emptyList<String>(), logs("UnityAds"))
        idle()
        adapter.initMain()
        idle()
        assertEquals(listOf("onInitialized(true, )"), events)
        assertEquals(listOf("setDebugMode false", "MediationMetaData.commit {mediation.name=CAS, mediation.version=1.0-stand-in}",
            "initialize gameId=42 testMode=true perPlacementLoad=true", "MetaData.commit {}"), logs("UnityAds"))
    }

    @Test
    fun privacyMetadataFollowsNetworkValuesThenSettings() {
        adapter.appID = "42"
        // Each case is [U_gdpr, userConsent, U_ccpa, ccpaStatus]. metaData wins: U_gdpr 0 gives
        // gdpr.consent=false even though userConsent 1 alone gives true, and U_ccpa 1 gives
        // privacy.consent=true even though ccpaStatus 2 alone gives false. Zeros leave the map
        // empty.
        for ((case, expected) in listOf(
            listOf("0", 1, "1", 2) to "{gdpr.consent=false, privacy.consent=true}",
            listOf("1", 2, "0", 1) to "{gdpr.consent=true, privacy.consent=false}",
            listOf(null, 1, null, 1) to "{gdpr.consent=true, privacy.consent=true}",
            listOf(null, 2, null, 2) to "{gdpr.consent=false, privacy.consent=false}",
            listOf(null, 0, null, 0) to "{}"
        )) {
            // Reset every round, so initializeAds runs its metadata step again.
            uninitialized()
            CAS.settings.metaData.clear()
            (case[0] as String?)?.let { CAS.settings.metaData["U_gdpr"] = it }
            (case[2] as String?)?.let { CAS.settings.metaData["U_ccpa"] = it }
            CAS.settings.userConsent = case[1] as Int
            CAS.settings.ccpaStatus = case[3] as Int
            adapter.initializeAds()
            // Only the last logged call, the MetaData commit, is compared.
            assertEquals("MetaData.commit $expected", logs("UnityAds").last())
        }
    }

    @Test
    fun videoLoadsShowsCompletesAndRemovesItsListener() {
        val agent = adapter.initInterstitial(info("""{"inter_PlacementID":"inter1"}""")).requested()
        assertTrue(agent.isAdReady)
        agent.showAd()
        idle()
        // This show of another placement must add no events for the agent after its ad has closed.
        UnityAds.show(activity, "other")
        idle()
        assertEquals(listOf("onAdLoaded", "onAdShown", "onAdCompleted", "onAdClosed"), events)
        assertEquals(listOf("load inter1", "show inter1", "show other"), logs("UnityAds"))
    }

    @Test
    fun readyPlacementIsLoadedWithoutALoad() {
        // The second agent reports loaded without another load call, because the placement is
        // already ready.
        adapter.initRewarded(info()).requested()
        adapter.initRewarded(info()).requested()
        assertEquals(listOf("onAdLoaded", "onAdLoaded"), events)
        assertEquals(listOf("load rewardedVideo"), logs("UnityAds"))
    }

    @Test
    fun finishStatesAndErrors() {
        // An empty placement id is expected to fail with No Fill. SKIPPED then reports a close
        // without completion, and ERROR becomes showFailed with code 0.
        val agent = adapter.initRewarded(info("""{"reward_PlacementID":""}""")).requested()
        val listener = agent as IUnityAdsExtendedListener
        listener.onUnityAdsFinish("", UnityAds.FinishState.SKIPPED)
        listener.onUnityAdsFinish("", UnityAds.FinishState.ERROR)
        UnityAds.addListener(listener)
        // A null error gives showFailed(Unknown, 0), and the show of the empty placement
        // afterwards adds no event.
        listener.onUnityAdsError(null, null)
        UnityAds.show(activity, "")
        idle()
        listener.onUnityAdsClick("")
        assertEquals(listOf("onAdFailedToLoad(No Fill)", "onAdClosed", "showFailed(Ads Finish with error, 0)",
            "showFailed(Unknown, 0)", "onAdClicked"), events)
    }

    @Test(expected = Exception::class)
    fun finishingActivityThrowsFromShow() {
        // A finishing activity is expected to make showAd throw instead of reporting a failure.
        activity.finish()
        adapter.initInterstitial(info()).showAd()
    }

    @Test
    fun bannerChoosesSizeAndReusesItsView() {
        val agent = adapter.initBanner(info())
        // 750x100 is expected to select 728x90. A second requestAd after a load reports loaded
        // again without logging another load.
        agent.size = AdSize(750, 100, false)
        agent.requested()
        val view = agent.view
        agent.requestAd()
        // After a failure, the next request loads again on the same view.
        agent.onAdFailedToLoad("again")
        agent.requestAd()
        idle()
        assertTrue(view === agent.view)
        agent.showAd()
        agent.disposeAd()
        assertEquals(listOf("onAdLoaded", "onAdLoaded", "onAdFailedToLoad(again)", "onAdLoaded", "onAdShown"), events)
        assertEquals(listOf("new BannerView banner 728x90", "BannerView.load banner 728x90", "BannerView.load banner 728x90",
            "BannerView.destroy banner"), logs("UnityAds"))
    }

    @Test
    fun bannerThatFitsNoSizeFails() {
        val agent = adapter.initBanner(info())
        // 300x250 fits no supported size, so the request fails before any SDK call is logged.
        agent.size = AdSize(300, 250, false)
        agent.requested()
        assertEquals(listOf("onAdFailedToLoad(Not supported size)"), events + logs("UnityAds"))
    }

    @Test
    fun bannerFailuresAreMapped() {
        // A null info maps to Unknown error and NO_FILL to No Fill. Any other code carries its
        // name and message, with 120.0 as the second value.
        val agent = adapter.initBanner(info()) as BannerView.IListener
        agent.onBannerFailedToLoad(null, null)
        agent.onBannerFailedToLoad(null, BannerErrorInfo("none", BannerErrorCode.NO_FILL))
        agent.onBannerFailedToLoad(null, BannerErrorInfo("boom", BannerErrorCode.NATIVE_ERROR))
        agent.onBannerClick(null)
        assertEquals(listOf("onAdFailedToLoad(Unknown error)", "onAdFailedToLoad(No Fill)",
            "onAdFailedToLoad(NATIVE_ERROR: boom, 120.0)", "onAdClicked"), events)
    }
}
