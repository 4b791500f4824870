package p.haeg.adapter

import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.sdk.AppLovinSdkUtils
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.configuration.AHSdkDebug
import com.mibefen.sdk.configuration.TimeLimitConfig
import com.mibefen.sdk.engine.InitializationFailureReason
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the tests that go through MibeFen share: the main looper run, waiting, the SDK's start, a loaded MAX ad. */

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done] or [millis] have passed. */
internal fun waitUntil(millis: Long, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + millis
    // done is checked first, so a condition that already holds returns at once. On timeout the
    // function just returns and the caller's checks fail. Waiting 10_000 ms gives at most about
    // 500 rounds of 20 ms sleep.
    while (!done() && System.currentTimeMillis() < deadline) {
        idle()
        // The sleep lets work on other threads move on between runs; idle() runs only main-looper
        // tasks.
        Thread.sleep(20)
    }
}

/** Starts the SDK with the example API key (and the app's [timeLimitConfigs]) and waits until it tells how the start ended. */
internal fun startSdk(vararg timeLimitConfigs: TimeLimitConfig) {
    var done = false
    MibeFen.initialize(
        RuntimeEnvironment.getApplication(),
        AHSdkConfiguration.Builder("example-api-key").withDebugConfig(AHSdkDebug(false))
            .withTimeLimitConfig(*timeLimitConfigs).build(),
        object : OnMibeFenInitializationCompleteListener {
            override fun onSuccess() {
                done = true
            }

            // A failed start also ends the wait. The function does not check which way it ended;
            // later steps do.
            override fun onFailure(reason: InitializationFailureReason) {
                done = true
            }
        },
    )
    // Returns after 60 seconds even if neither callback came.
    waitUntil(60_000) { done }
}

/** What the MAX SDK tells about a loaded ad. */
internal class LoadedMaxAd(
    private val adUnitId: String,
    private val networkName: String = "AppLovin",
    private val placement: String = "level-end",
) : MaxAd {
    override fun getAdUnitId() = adUnitId
    override fun getCreativeId() = "creative-1"
    override fun getAdReviewCreativeId() = "review-1"
    override fun getNetworkName() = networkName
    override fun getNetworkPlacement() = "placement-1"
    override fun getPlacement() = placement
    /**
     * Apart from the unit id, network and placement, every value is fixed, so ads differ only by
     * those three.
     */
    override fun getRevenue() = 0.01
    override fun getRevenuePrecision() = "exact"
    override fun getDspName(): String? = null
    override fun getDspId(): String? = null
    override fun getSize(): AppLovinSdkUtils.Size? = null
    override fun getNativeAd(): MaxNativeAd? = null
    override fun getWaterfall(): MaxAdWaterfallInfo? = null
}
