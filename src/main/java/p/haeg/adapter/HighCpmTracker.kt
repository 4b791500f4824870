package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.limitfullscreenad.timelimit.highcpm.HighCpmData.HighCpmLimit
import org.json.JSONObject

/**
 * Tracks high CPM (Cost Per Mille) incidents for ad revenue monitoring.
 *
 * This class monitors ad revenue and detects when revenue exceeds configured
 * high CPM thresholds. It supports different revenue precision requirements
 * based on the mediation SDK used.
 *
 * @property adFormat The ad format being tracked
 * @property mediation The mediation SDK handling the ad
 * @property adNetwork The ad network providing the ad
 */
class HighCpmTracker(
    private var eventBus: EventBus?,
    private val adFormat: AdFormat,
    private val mediation: AdSdk,
    private val adNetwork: AdSdk,
    private var revenueData: JSONObject? = null,
) {
    /**
     * Used whenever the revenue cannot be trusted; because it is large, an unknown revenue is
     * compared as at least any limit up to 1000.
     */
    private val DEFAULT_REVENUE = 1000.0

    /**
     * Data class containing high CPM incident information.
     *
     * @property timeout The timeout duration for the incident
     * @property revenue The revenue amount that triggered the incident (defaults to 0.0)
     * @property highCpmLimit The configured high CPM threshold (defaults to 0.0)
     * @property currency The currency of the revenue (defaults to "USD")
     */
    data class HighCpmIncidentInfo(
        val timeout: Long,
        val revenue: Double? = 0.0,
        val highCpmLimit: Double? = 0.0,
        val currency: String? = "USD",
    )

    private var highCpmLimit: HighCpmLimit? = null

    /**
     * Initializes the HighCpmTracker by subscribing to revenue extraction events.
     */
    init {
        eventBus?.subscribe(AdEvent.ON_REVENUE_EXTRACTED, ::onRevenueExtracted)
    }

    /**
     * Gets the current revenue amount based on the mediation SDK and precision requirements.
     *
     * Different mediation SDKs have different revenue precision requirements:
     * - ADMOB/GAM: Requires a precision accepted by [AdMobPrecision.Checker]
     * - MAX/APPLOVIN: Requires EXACT precision
     * - LEVELPLAY/IRONSOURCE: Requires BID precision
     *
     * @return The revenue amount, or DEFAULT_REVENUE if precision requirements aren't met
     */
    fun getRevenue(): Double {
        // Until ON_REVENUE_EXTRACTED delivers data, the default is returned.
        val revenueData = revenueData ?: return DEFAULT_REVENUE
        return when (mediation) {
            AdSdk.ADMOB, AdSdk.GAM -> {
                if (AdMobPrecision.Checker.isAccepted(revenueData.optString("precision"))) {
                    // A precision that is accepted but has no numeric "revenue" still yields the
                    // default.
                    revenueData.optDouble("revenue", DEFAULT_REVENUE)
                } else {
                    DEFAULT_REVENUE
                }
            }

            AdSdk.MAX, AdSdk.APPLOVIN -> {
                // optString returns an empty string for a missing key, which never matches, so
                // missing precision gives the default.
                if (revenueData.optString("precision").equals("exact", ignoreCase = true)) {
                    revenueData.optDouble("revenue", DEFAULT_REVENUE)
                } else {
                    DEFAULT_REVENUE
                }
            }

            AdSdk.LEVELPLAY, AdSdk.IRONSOURCE -> {
                if (revenueData.optString("precision").equals("BID", ignoreCase = true)) {
                    revenueData.optDouble("revenue", DEFAULT_REVENUE)
                } else {
                    DEFAULT_REVENUE
                }
            }

            else -> {
                DEFAULT_REVENUE
            }
        }
    }

    /**
     * Unsubscribes from revenue extraction events and clears the stored references.
     */
    fun clearListener() {
        // Both calls create a reference to the same method; unsubscribing relies on the event bus
        // treating these as equal.
        eventBus?.unsubscribe(AdEvent.ON_REVENUE_EXTRACTED, ::onRevenueExtracted)
        eventBus = null
        revenueData = null
    }

    /**
     * Checks if the current revenue exceeds the configured high CPM threshold.
     *
     * This method checks if a high CPM limit is configured for the current ad format
     * and ad network combination, and compares the current revenue against that limit.
     *
     * @return true if revenue exceeds the high CPM threshold, false otherwise
     */
    fun isHighCpmExceeded(): Boolean {
        val mibeFenInternal = MibeFenInternal.instance
        // Without a configured limit for this format and network, the stored limit stays unchanged
        // and the result is false.
        if (mibeFenInternal.highCpmLimiter.hasHighCpmLimit(adFormat, adNetwork)) {
            val highCpmLimit: HighCpmLimit? =
                mibeFenInternal.highCpmLimiter.getHighCpmLimit(adFormat, adNetwork)
            this.highCpmLimit = highCpmLimit
            // Equality counts as exceeded: a limit of 5.0 with revenue 5.0 returns true.
            if (highCpmLimit != null && highCpmLimit.value <= getRevenue()) {
                return true
            }
        }
        return false
    }

    /**
     * The reported limit is whatever the last isHighCpmExceeded call stored; if that was never
     * called it is null.
     */
    fun sendHighCpmIncident(timeout: Long) {
        val highCpmIncidentInfo =
            HighCpmIncidentInfo(
                timeout = timeout,
                revenue = getRevenue(),
                highCpmLimit = highCpmLimit?.value,
            )
        eventBus?.post(AdEvent.ON_HIGH_CPM_INCIDENT, highCpmIncidentInfo)
    }

    /**
     * Callback method for handling revenue extraction events.
     *
     * Stores the received revenue data for use in revenue calculations; null is ignored.
     *
     * @param revenueData JSONObject containing revenue information (can be null)
     */
    fun onRevenueExtracted(revenueData: JSONObject?) {
        // Null events are ignored, so earlier revenue data is kept rather than cleared.
        revenueData?.let {
            this.revenueData = it
        }
    }
}
