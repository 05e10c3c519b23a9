/*
 * Base for the adapter tests. Before each test it builds a Robolectric activity and replaces every
 * piece of CAS global state, so no context, settings, targeting or listener carries over between
 * tests. Every host event is collected into events in arrival order. Subclasses drain posted work
 * with idle(), read logged SDK calls with logs(tag), and build a MediationInfo from JSON text with
 * info().
 */
package com.cleversolutions.adapters

import android.app.Activity
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.ContextService
import com.cleversolutions.ads.mediation.HostListener
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationInfo
import org.json.JSONObject
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The host's side for the adapters' tests: a fresh host state, the events it receives and the SDK stand-ins' logs. */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    val events = mutableListOf<String>()
    lateinit var activity: Activity

    @Before
    fun startHost() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CAS.contextService = ContextService(activity.application, activity)
        CAS.settings = AdsSettings()
        CAS.targetingOptions = TargetingOptions()
        CAS.listener = HostListener { _, event -> events += event }
    }

    fun idle() = ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)

    /**
     * Returns only messages logged under exactly this tag, in logging order.
     */
    fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

    fun info(settings: String = "{}", demo: Boolean = false) = MediationInfo(JSONObject(settings), demo)

    /** Joins the agent to the host as the host does, requests it and runs the main looper. */
    fun <T : MediationAgent> T.requested(info: MediationInfo = info()): T {
        attach("agent", info)
        requestAd()
        idle()
        return this
    }

    /** Clears what one case left, for tests that group cases. */
    fun clear() {
        events.clear()
        ShadowLog.clear()
    }
}
