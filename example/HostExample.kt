/*
 * Drives one mediation adapter end to end from a JSON input file and prints every event the host
 * receives. run() first sets the shared CAS context, listener, settings and targeting, since the
 * adapter reads these while it initializes and requests. It then creates the adapter by
 * reflection, prepares and initializes it. Ads are played only if the listener has seen a
 * successful init. Each banner size from the input plays first, then an interstitial, then a
 * rewarded ad. After every asynchronous step, idle() drains the main looper so callbacks arrive
 * before the next check.
 */
import android.app.Activity
import android.location.Location
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.ContextService
import com.cleversolutions.ads.mediation.HostListener
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The mediation host's part, run under Robolectric: loads the adapter named in the input file by its class name,
 * initializes it and asks it for each kind of ad in turn. It prints every event it receives, and android.util.Log
 * shows what the SDK stand-ins were handed. Run: mvn -q test -Dtest=HostExample -Dinput=example/yandex.json
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    /**
     * Read once per test instance from the file named by the input system property. Keys read with
     * opt* fall back to false, 0 or null when absent, while getString and getJSONObject throw on a
     * missing adapter or settings key.
     */
    private val input = JSONObject(File(System.getProperty("input")).readText())
    /**
     * Set only by the listener and checked after the init idle. It matches the exact event text,
     * so a success event carrying any message leaves it false.
     */
    private var initialized = false

    @Test
    fun run() {
        // Sends android.util.Log output to stdout, so the logged SDK calls appear interleaved with
        // the printed events.
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CAS.contextService = ContextService(activity.application, activity)
        CAS.listener = HostListener { source, event ->
            println("[$source] $event")
            if (event == "onInitialized(true, )") initialized = true
        }
        CAS.settings = AdsSettings().apply {
            debugMode = input.optBoolean("debugMode")
            userConsent = input.optInt("userConsent")
            ccpaStatus = input.optInt("ccpaStatus")
            taggedAudience = input.optInt("taggedAudience")
            mutedAdSounds = input.optBoolean("mutedAdSounds")
            testAdMode = input.optBoolean("testAdMode")
            val values = input.optJSONObject("metaData") ?: JSONObject()
            // Copies every key of the optional metaData object into the host's metaData map. When
            // the object is absent, an empty one is used and nothing is added.
            values.keys().forEach { metaData[it] = values.getString(it) }
        }
        CAS.targetingOptions = TargetingOptions().apply {
            age = input.optInt("age")
            gender = input.optInt("gender")
            // location is a [latitude, longitude] array. When it is absent the location stays
            // null.
            location = input.optJSONArray("location")?.let {
                Location("host").apply { latitude = it.getDouble(0); longitude = it.getDouble(1) }
            }
        }

        // The named class must exist, have a no-argument constructor that can be called, and be a
        // MediationAdapter. Otherwise this line throws and the run ends before anything is
        // requested.
        val adapter = Class.forName(input.getString("adapter")).getDeclaredConstructor().newInstance() as MediationAdapter
        println("SDK version ${adapter.versionAndVerify}, required ${adapter.requiredVersion}")
        // The same info object goes to every init call below, so the settings and demo flag apply
        // to all ad kinds.
        val info = MediationInfo(input.getJSONObject("settings"), input.optBoolean("demo"))
        adapter.prepareSettings(info)
        println("loading mode ${info.loadingMode}, app id '${adapter.appID}'")
        // Exactly one init path runs, chosen by secondProcess.
        if (input.optBoolean("secondProcess")) adapter.onInitSecondProcess() else adapter.initMain()
        idle()
        // Without the exact success event, no ad of any kind is requested.
        if (!initialized) return

        val banners = input.optJSONArray("banners")
        // banners is an array of [width, height, adaptive] arrays, and adaptive defaults to false.
        // For example [[320,50],[728,90,true]] plays two banners, the second adaptive. A null
        // initBanner result stops the loop and skips the remaining sizes.
        for (i in 0 until (banners?.length() ?: 0)) {
            val size = banners!!.getJSONArray(i)
            val banner = adapter.initBanner(info) ?: break
            banner.size = AdSize(size.getInt(0), size.getInt(1), size.optBoolean(2))
            play("banner ${banner.size}", banner, info)
        }
        // A full-screen init that throws is printed and skipped, so the rewarded ad still plays
        // after an interstitial failure.
        play("interstitial", agentOrNull { adapter.initInterstitial(info) }, info)
        play("rewarded", agentOrNull { adapter.initRewarded(info) }, info)
    }

    /**
     * Only Exception is caught, so an Error thrown by an init still ends the run.
     */
    private fun agentOrNull(init: () -> MediationAgent) = try {
        init()
    } catch (e: Exception) {
        println("no agent: $e")
        null
    }

    /** Requests the ad, shows it once ready, and disposes it. */
    private fun play(label: String, agent: MediationAgent?, info: MediationInfo) {
        agent ?: return
        agent.attach(label, info)
        // The floor defaults to 0.0 when absent and is set before requestAd.
        agent.floorEcpm = input.optDouble("floorEcpm", 0.0)
        println("request $label")
        agent.requestAd()
        idle()
        // An ad that is not ready after the idle is never shown, but it is still disposed below.
        if (agent.isAdReady) {
            // Throwable is caught, so a failing show only prints a line and the remaining ads
            // still play.
            try {
                agent.showAd()
            } catch (e: Throwable) {
                println("[$label] showFailed: $e")
            }
            idle()
        }
        // Only banner agents are hidden before disposal.
        if (agent is MediationBannerAgent) agent.hideAd()
        agent.disposeAd()
        idle()
    }

    /**
     * Advances the main looper by five seconds and runs every task due in that span, including
     * delayed posts.
     */
    private fun idle() = ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
}
