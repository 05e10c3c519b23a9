/*
 * Checks the Yandex adapter. It covers init consent priority, second-process init, the banner
 * lifecycle, block id and size choice, and targeting filters. It also covers the WebView centring
 * change, interstitial and rewarded flows, and how load errors map to host messages. The adapter
 * is created by class name, as HostExample does, and used only through MediationAdapter, while its
 * agent and listener classes are cast to directly.
 */
package com.cleversolutions.adapters.yandex

import android.webkit.WebView
import android.widget.RelativeLayout
import com.cleversolutions.adapters.HostTest
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.MediationAdapter
import com.yandex.mobile.ads.AdRequestError
import com.yandex.mobile.ads.InterstitialEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class YandexAdapterTest : HostTest() {
    private val adapter = Class.forName("com.cleversolutions.adapters.yandex.YandexAdapter")
        .getDeclaredConstructor().newInstance() as MediationAdapter

    @Test
    fun initPassesConsentByPriorityAndReportsSuccess() {
        assertEquals(adapter.requiredVersion, adapter.versionAndVerify)
        val info = info()
        adapter.prepareSettings(info)
        // Empty settings are expected to give loadingMode 2.
        assertEquals(2, info.loadingMode)
        // Each triple is Ya_gdpr metaData, userConsent and the expected consent call. metaData 1
        // or 0 wins over userConsent, and userConsent 1 or 2 applies when metaData is absent. With
        // 0, no consent call is made, but initialize and the success event still happen.
        for ((meta, consent, expected) in listOf(
            Triple("1", 2, "setUserConsent true"),
            Triple("0", 1, "setUserConsent false"),
            Triple(null, 1, "setUserConsent true"),
            Triple(null, 2, "setUserConsent false"),
            Triple(null, 0, null)
        )) {
            clear()
            CAS.settings.metaData.clear()
            meta?.let { CAS.settings.metaData["Ya_gdpr"] = it }
            CAS.settings.userConsent = consent
            adapter.initMain()
            idle()
            // listOfNotNull drops the missing consent call in the last case.
            assertEquals(listOfNotNull(expected, "initialize"), logs("YandexAds"))
            assertEquals(listOf("onInitialized(true, )"), events)
        }
    }

    @Test
    fun secondProcessInitOnlyLogs() {
        adapter.onInitSecondProcess()
        idle()
        assertEquals(listOf("Initialized in second process"), logs("CAS YandexAds"))
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun bannerLoadsShowsHidesAndDisposes() {
        val agent = adapter.initBanner(info("""{"banner_id":"R-M-1"}""")) as YandexBannerAgent
        agent.size = AdSize(320, 50, false)
        agent.requested()
        // The same AdView survives hide and a new request, and dispose drops it.
        val view = agent.adView!!
        assertTrue(logs("YandexAds").contains("AdView.loadAd R-M-1 320x50 age=null gender=null location=null"))
        agent.showAd()
        // Leaving the application is reported as a click.
        agent.onAdLeftApplication()
        agent.hideAd()
        agent.requestAd()
        assertSame(view, agent.adView)
        agent.disposeAd()
        assertNull(agent.adView)
        assertEquals(listOf("onAdLoaded", "onAdShown", "onAdClicked", "onAdLoaded"), events)
        // show resumes the view, hide pauses it and dispose destroys it.
        assertEquals(listOf("AdView.resume", "AdView.pause", "AdView.destroy"), logs("YandexAds").takeLast(3))
    }

    @Test
    fun bannerBlockAndSizeFollowDemoAndAdaptiveRules() {
        // Demo banners pick a block by size: 728x90 and 300x250 have their own blocks, and 320x100
        // falls back to 320x50. A non-demo adaptive 320x50 with no banner_id uses the app-install
        // block with a flexible size.
        for ((size, demo, expected) in listOf(
            Triple(AdSize(728, 90, true), true, "R-M-DEMO-728x90 728x90"),
            Triple(AdSize(300, 250, false), true, "R-M-DEMO-300x250 300x250"),
            Triple(AdSize(320, 100, false), true, "R-M-DEMO-320x50 320x50"),
            Triple(AdSize(320, 50, true), false, "R-M-DEMO-320x50-app_install flexible 320x50")
        )) {
            clear()
            val agent = adapter.initBanner(info(demo = demo))
            agent.size = size
            agent.requested(info(demo = demo))
            assertTrue(logs("YandexAds").contains("AdView.loadAd $expected age=null gender=null location=null"))
        }
    }

    @Test
    fun targetingSendsPositiveAgeAndKnownGenderOnly() {
        // Age is sent only when positive, and gender only for 1 (male) and 2 (female). So age 0
        // and -1 and gender 3 all log null.
        for ((age, gender, expected) in listOf(
            Triple(25, 2, "age=25 gender=female"), Triple(0, 1, "age=null gender=male"), Triple(-1, 3, "age=null gender=null")
        )) {
            clear()
            CAS.targetingOptions.age = age
            CAS.targetingOptions.gender = gender
            adapter.initRewarded(info()).requested()
            assertEquals("RewardedAd.loadAd R-M-DEMO-rewarded-client-side-rtb $expected location=null", logs("YandexAds")[0])
        }
    }

    @Test
    fun centringRuleIsRemovedFromTheFirstWebViewOnly() {
        val agent = adapter.initBanner(info()) as YandexBannerAgent
        agent.size = AdSize(320, 50, false)
        agent.requested()
        val view = agent.adView!!
        val first = view.getChildAt(0) as WebView
        val second = WebView(activity)
        // A second WebView with the centring rule is added after load. onAdLoaded is expected to
        // clear the rule on the first child only.
        view.addView(second, RelativeLayout.LayoutParams(0, 0).apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
        agent.onAdLoaded()
        assertEquals(0, (first.layoutParams as RelativeLayout.LayoutParams).getRule(RelativeLayout.CENTER_IN_PARENT))
        assertTrue((second.layoutParams as RelativeLayout.LayoutParams).getRule(RelativeLayout.CENTER_IN_PARENT) != 0)
    }

    @Test
    fun interstitialLoadsShowsAndCloses() {
        val agent = adapter.initInterstitial(info(demo = true)).requested(info(demo = true))
        assertTrue(agent.isAdReady)
        agent.showAd()
        idle()
        (agent as InterstitialEventListener).onAdLeftApplication()
        assertEquals(listOf("onAdLoaded", "onAdShown", "onAdClosed", "onAdClicked"), events)
        // Once closed, the interstitial is no longer ready.
        assertEquals(false, agent.isAdReady)
        assertTrue(logs("YandexAds").contains("InterstitialAd.loadAd R-M-DEMO-320x480 age=null gender=null location=null"))
    }

    @Test
    fun missingInterIdGivesEmptyBlockThatFails() {
        adapter.initInterstitial(info("""{"banner_id":"R-M-1"}""")).requested()
        // banner_id is not used for interstitials, so the empty block is expected to fail with
        // this message.
        assertEquals(listOf("onAdFailedToLoad(AdRequestError 2: Empty block id)"), events)
    }

    @Test(expected = NullPointerException::class)
    fun showWithoutAdThrows() {
        // showAd without a loaded ad throws instead of reporting showFailed.
        adapter.initInterstitial(info()).showAd()
    }

    @Test
    fun failuresAreMappedByCode() {
        // Code 4 maps to No Fill for every kind. Code 3 keeps its description for banner and
        // rewarded but becomes the prefixed text for interstitials. A null error gives Unknown
        // error.
        val banner = adapter.initBanner(info()) as YandexBannerAgent
        banner.onAdFailedToLoad(AdRequestError(4, "none"))
        banner.onAdFailedToLoad(AdRequestError(3, "network"))
        val interstitial = adapter.initInterstitial(info()) as InterstitialEventListener
        interstitial.onInterstitialFailedToLoad(AdRequestError(4, "none"))
        interstitial.onInterstitialFailedToLoad(AdRequestError(3, "network"))
        interstitial.onInterstitialFailedToLoad(null)
        // The listener wraps the agent, so its callbacks are reported through that agent.
        val listener = YandexRewardedListener(adapter.initRewarded(info()) as YandexRewardedAgent)
        listener.onAdFailedToLoad(AdRequestError(4, "none"))
        listener.onAdFailedToLoad(AdRequestError(3, "network"))
        listener.onAdFailedToLoad(null)
        listener.onAdLeftApplication()
        assertEquals(listOf("No Fill", "network", "No Fill", "AdRequestError 3: network", "Unknown error",
            "No Fill", "network", "Unknown error").map { "onAdFailedToLoad($it)" } + "onAdClicked", events)
    }

    @Test
    fun rewardedLoadIsPostedThenShowsWithReward() {
        val agent = adapter.initRewarded(info())
        agent.attach("agent", info())
        // The load is posted, so no event appears until the looper runs.
        agent.requestAd()
        assertEquals(emptyList<String>(), events)
        idle()
        assertTrue(agent.isAdReady)
        agent.showAd()
        idle()
        assertEquals(listOf("onAdLoaded", "onAdShown", "onAdCompleted", "onAdClosed"), events)
    }

    @Test
    fun rewardedThrowWhileLoadingIsALoadFailure() {
        // Without a context service the rewarded load throws, and the exception is expected to
        // become a load failure instead of a crash.
        CAS.contextService = null
        adapter.initRewarded(info()).requested()
        assertTrue(events.single().startsWith("onAdFailedToLoad(java.lang.NullPointerException"))
    }
}
