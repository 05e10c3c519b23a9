/*
 * Checks the StartApp adapter against the host's contract. It covers the order of init reports and
 * the Android 8 memory gate, how metaData, user consent and targeting reach init, and how banner
 * kind and minimum CPM are chosen from settings. It also covers how often the banner is attached
 * to the activity, and the full-screen load, show and failure events. Every assertion compares
 * host events or calls logged under the StartApp tag. Looping tests call clear() first, so each
 * case sees only its own output.
 */
package com.cleversolutions.adapters.startio

import android.app.ActivityManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.adapters.HostTest
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.startapp.sdk.ads.banner.BannerListener
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

class StartAppAdapterTest : HostTest() {
    private val adapter = StartAppAdapter()

    @Test
    fun initStartsTheSdkThenReportsLater() {
        assertEquals(adapter.requiredVersion, adapter.versionAndVerify)
        // A demo info has no app id, so the first initMain is expected to fail with App id is
        // empty.
        adapter.prepareSettings(info(demo = true))
        adapter.initMain()
        val info = info("""{"aplicationID":"app"}""")
        adapter.prepareSettings(info)
        // With the aplicationID key present, prepareSettings is expected to set loadingMode to 3.
        assertEquals(3, info.loadingMode)
        CAS.settings.testAdMode = true
        adapter.initMain()
        // Half a second of looper time is enough for the first init's failure but not for the
        // second init's success. So the success is expected to be posted with a longer delay and
        // appears only after the full idle.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(listOf("onInitialized(false, App id is empty)"), events)
        idle()
        assertEquals(listOf("onInitialized(false, App id is empty)", "onInitialized(true, )"), events)
        // testAdMode reaches setTestAdsEnabled before init, and with default targeting no age or
        // gender is sent.
        assertEquals(listOf("setTestAdsEnabled true", "disableSplash", "enableConsent false",
            "init app age=null gender=null returnAds=false"), logs("StartApp"))
    }

    @Test
    fun android8NeedsEnoughMemory() {
        adapter.appID = "app"
        val manager = activity.getSystemService(ActivityManager::class.java)
        // SDK_INT is changed for the loop only, and finally resets it even if an init throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.O_MR1)
        try {
            // The memory is given in bytes. 1024 MB is expected to fail the Android 8 check and
            // 1500 MB to pass, so the limit lies between the two.
            for (megabytes in listOf(1024L, 1500L)) {
                shadowOf(manager).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = megabytes * 1024 * 1024 })
                adapter.initMain()
                idle()
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        assertEquals(listOf("onInitialized(false, Not supported Android 8)", "onInitialized(true, )"), events)
    }

    @Test
    fun consentAndTargetingRules() {
        adapter.appID = "app"
        // Each case is [StA_gdpr metaData, userConsent, age, gender]. In the first case, metaData
        // 0 overrides userConsent 1 and gives pas false, while age 20 and gender 1 arrive as
        // age=20 gender=MALE. The second shows that age 0 is not sent and gender 2 is FEMALE. The
        // last shows that userConsent 0 without metaData sends no consent call.
        for ((case, expected) in listOf(
            listOf("0", 1, 20, 1) to listOf("init app age=20 gender=MALE returnAds=false", "setUserConsent pas false"),
            listOf(null, 1, 0, 2) to listOf("init app age=null gender=FEMALE returnAds=false", "setUserConsent pas true"),
            listOf(null, 2, 0, 3) to listOf("init app age=null gender=null returnAds=false", "setUserConsent pas false"),
            listOf(null, 0, 0, 0) to listOf("init app age=null gender=null returnAds=false")
        )) {
            clear()
            CAS.settings.metaData.clear()
            (case[0] as String?)?.let { CAS.settings.metaData["StA_gdpr"] = it }
            CAS.settings.userConsent = case[1] as Int
            CAS.targetingOptions.age = case[2] as Int
            CAS.targetingOptions.gender = case[3] as Int
            adapter.initSdk()
            // drop(2) removes the calls logged before init, so only init and the consent call are
            // compared.
            assertEquals(expected, logs("StartApp").drop(2))
        }
    }

    /**
     * Builds, sizes, floors and requests one banner, then returns its only StartApp call. A
     * request that logs nothing or more than one call makes single() throw.
     */
    private fun bannerLog(settings: String, size: AdSize, floor: Double = 0.0, demo: Boolean = false): String {
        clear()
        val agent = adapter.initBanner(info(settings, demo))
        agent.size = size
        agent.floorEcpm = floor
        agent.requested(info(settings, demo))
        return logs("StartApp").single()
    }

    @Test
    fun bannerKindAndFloorRules() {
        val banner = AdSize(320, 50, false)
        assertEquals("Banner.loadAd 320x50 minCpm=3.0 adTag=top muted=false",
            bannerLog("""{"banner_tag":"top","banner_ecpm":3}""", banner, 2.0))
        assertEquals("Banner3D.loadAd 320x50 minCpm=2.0 adTag=null muted=false",
            bannerLog("""{"banner_3DMode":1}""", banner, 2.0))
        assertEquals("Mrec.loadAd 300x250 minCpm=null adTag=null muted=false",
            bannerLog("""{"banner_3DMode":1}""", AdSize.MEDIUM_RECTANGLE, -2.0))
        assertEquals("Banner.loadAd 320x50 minCpm=null adTag=null muted=false",
            bannerLog("""{"banner_tag":"top","banner_ecpm":3}""", banner, 2.0, true))
        assertEquals("Banner.loadAd 320x50 minCpm=null adTag=null muted=false", bannerLog("{}", banner))
        bannerLog("""{"banner_ecpm":50}""", banner)
        assertEquals(listOf("onAdFailedToLoad(No Fill)"), events)
    }

    /**
     * Counts views added to the activity content while one banner is shown twice, clicked and
     * disposed, and checks that dispose leaves the content empty.
     */
    private fun attachesOnShow(settings: String): Int {
        var attached = 0
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        content.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) { attached++ }
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        val agent = adapter.initBanner(info(settings))
        agent.size = AdSize(320, 50, false)
        agent.requested(info(settings))
        agent.showAd()
        agent.showAd()
        (agent as BannerListener).onClick(null)
        agent.disposeAd()
        assertEquals(0, content.childCount)
        return attached
    }

    @Test
    fun bannerLoadsInAContainerAndReattachesAFreshStandardBanner() {
        // A standard banner is attached once per show, so twice, and both shows report onAdShown.
        // A 3D banner is attached only once.
        assertEquals(2, attachesOnShow("{}"))
        assertEquals(listOf("onAdLoaded", "onAdShown", "onAdShown", "onAdClicked"), events)
        assertEquals(1, attachesOnShow("""{"banner_3DMode":1}"""))
        (adapter.initBanner(info()) as BannerListener).onFailedToReceiveAd(null)
        assertEquals("onAdFailedToLoad(null)", events.last())
    }

    @Test
    fun fullscreenLoadsShowsCompletesAndCloses() {
        CAS.settings.mutedAdSounds = true
        // inter_ecpm -1 leaves the agent floor 4.0 as minCpm, while reward_ecpm 2 is used for the
        // rewarded ad, which has no floor set. The numeric inter_tag 12 is expected back as text.
        val settings = """{"inter_tag":12,"inter_ecpm":-1,"reward_tag":"r","reward_ecpm":2}"""
        val interstitial = adapter.initInterstitial(info(settings))
        interstitial.floorEcpm = 4.0
        interstitial.requested(info(settings))
        assertTrue(interstitial.isAdReady)
        interstitial.showAd()
        idle()
        adapter.initRewarded(info(settings)).requested(info(settings)).showAd()
        idle()
        assertEquals(listOf("onAdLoaded", "onAdShown", "onAdCompleted", "onAdClosed").let { it + it }, events)
        // setVideoListener is logged once, between the two ads, so only the rewarded agent
        // registers it.
        assertEquals(listOf("loadAd AUTOMATIC minCpm=4.0 adTag=12 muted=true", "setContext Activity", "showAd 12",
            "setVideoListener", "loadAd REWARDED_VIDEO minCpm=2.0 adTag=r muted=true", "setContext Activity", "showAd r"),
            logs("StartApp"))
    }

    @Test
    fun fullscreenFailures() {
        // reward_ecpm 20 is expected to end in No Fill, so the show that follows reports
        // showFailed with code -1 instead of showing.
        val agent = adapter.initRewarded(info("""{"reward_ecpm":20}""")).requested(info("""{"reward_ecpm":20}"""))
        agent.showAd()
        idle()
        (agent as AdEventListener).onFailedToReceiveAd(object : Ad() {
            override fun getErrorMessage() = "timeout"
        })
        (agent as AdDisplayListener).adNotDisplayed(null)
        agent.adHidden(null)
        assertEquals(listOf("onAdFailedToLoad(No Fill)", "showFailed(Ad is not ready, -1)", "onAdFailedToLoad(timeout)",
            "showFailed(, -1)", "onAdClosed"), events)
    }
}
