/*
 * Checks the Tapjoy adapter. It covers that the app id is read only once and how connect options
 * are built, and in what order privacy flags come from metaData and from settings. It also covers
 * the request, show, completion and close events of a placement, and how request outcomes and
 * video errors map to host events. Assertions compare host events with calls logged under the
 * Tapjoy tag.
 */
package com.cleversolutions.adapters.tapjoy

import com.cleversolutions.adapters.HostTest
import com.cleversolutions.ads.android.CAS
import com.tapjoy.TJError
import com.tapjoy.TJPlacementListener
import com.tapjoy.TJPlacementVideoListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TapjoyAdapterTest : HostTest() {
    private val adapter = TapjoyAdapter()

    @Test
    fun initConnectsWithTheAppIdReadOnce() {
        assertEquals(adapter.requiredVersion, adapter.versionAndVerify)
        // The demo info has no appId, so this init is expected to fail with appId is empty.
        adapter.prepareSettings(info(demo = true))
        adapter.initMain()
        adapter.prepareSettings(info("""{"appId":"key"}"""))
        CAS.settings.debugMode = true
        adapter.initMain()
        idle()
        // A later appId is expected to be ignored, since appID stays key, and onConnectFailure to
        // report a failed init.
        adapter.prepareSettings(info("""{"appId":"other"}"""))
        adapter.onConnectFailure()
        assertEquals("key", adapter.appID)
        assertEquals(listOf("onInitialized(false, appId is empty)", "onInitialized(true, )",
            "onInitialized(false, Failed connect to Tapjoy)"), events)
        // debugMode true is expected to reach connect as the logging option.
        assertEquals(listOf("setActivity Activity", "connect key {TJC_OPTION_ENABLE_LOGGING=true}"), logs("Tapjoy"))
    }

    @Test
    fun privacyFlagsFollowMetadataThenSettings() {
        adapter.appID = "key"
        // Each case is [TJ_gdpr metaData, userConsent, taggedAudience, AC_ccpa metaData,
        // ccpaStatus]. metaData wins: TJ_gdpr 0 gives consent 0 despite userConsent 1, and AC_ccpa
        // 1 overrides ccpaStatus 2 with the text that ccpaStatus 1 gives. taggedAudience 1 sends
        // true, 2 sends false and 0 sends no age flag. All zeros send nothing.
        for ((case, expected) in listOf(
            listOf("0", 1, 0, "1", 2) to listOf("setSubjectToGDPR true", "setUserConsent 0", "setUSPrivacy 1NY-"),
            listOf(null, 1, 1, "0", 1) to listOf("setSubjectToGDPR true", "setUserConsent 1", "setBelowConsentAge true", "setUSPrivacy 1NN-"),
            listOf(null, 2, 2, null, 1) to listOf("setSubjectToGDPR true", "setUserConsent 0", "setBelowConsentAge false", "setUSPrivacy 1NY-"),
            listOf(null, 0, 0, null, 2) to listOf("setUSPrivacy 1NN-"),
            listOf(null, 0, 0, null, 0) to listOf()
        )) {
            clear()
            CAS.settings.metaData.clear()
            (case[0] as String?)?.let { CAS.settings.metaData["TJ_gdpr"] = it }
            (case[3] as String?)?.let { CAS.settings.metaData["AC_ccpa"] = it }
            CAS.settings.userConsent = case[1] as Int
            CAS.settings.taggedAudience = case[2] as Int
            CAS.settings.ccpaStatus = case[4] as Int
            adapter.initMain()
            // dropLast(2) removes the setActivity and connect calls that every init logs last.
            assertEquals(expected, logs("Tapjoy").dropLast(2))
        }
    }

    @Test
    fun placementLoadsShowsCompletesAndCloses() {
        val agent = adapter.initRewarded(info()).requested()
        assertTrue(agent.isAdCached)
        agent.showAd()
        idle()
        assertFalse(agent.isAdCached)
        (agent as TJPlacementListener).onClick(null)
        // A click that arrives after close is still forwarded.
        assertEquals(listOf("onAdLoaded", "onAdShown", "onAdCompleted", "onAdClosed", "onAdClicked"), events)
        // With empty settings the placement name LevelComplete is used.
        assertEquals(listOf("getPlacement LevelComplete", "setActivity Activity", "requestContent LevelComplete",
            "showContent LevelComplete"), logs("Tapjoy"))
    }

    @Test(expected = Exception::class)
    fun missingPlacementGivesNoAgent() {
        // An empty inter_Id is expected to make initInterstitial throw instead of returning an
        // agent.
        adapter.initInterstitial(info("""{"inter_Id":""}"""))
    }

    @Test
    fun requestOutcomesAndVideoError() {
        val agent = adapter.initInterstitial(info())
        val listener = agent as TJPlacementListener
        // A success without content gives No fill, and onContentReady afterwards reports loaded.
        // isAdCached still stays false after both calls.
        listener.onRequestSuccess(null)
        listener.onContentReady(null)
        assertFalse(agent.isAdCached)
        // A null error maps to Unknown Error, and a video error becomes showFailed with code 0.
        listener.onRequestFailure(null, TJError("timeout"))
        listener.onRequestFailure(null, null)
        (agent as TJPlacementVideoListener).onVideoError(null, "decoder")
        assertEquals(listOf("onAdFailedToLoad(No fill)", "onAdLoaded", "onAdFailedToLoad(timeout)",
            "onAdFailedToLoad(Unknown Error)", "showFailed(decoder, 0)"), events)
    }
}
