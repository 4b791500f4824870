package com.drateno.mas.analytics

import com.drateno.mas.Yodo1Mas

/**
 * Keeps repeated calls from flooding analytics: per ad type, an adLoadCalled event is tracked only when its session
 * and deny reason differ from the last one tracked, an adReadyChecked event only when its session and answer differ.
 */
object Yodo1MasAnalyticsDedup {
    private val lastLoadCalled = HashMap<Yodo1Mas.AdType, String>()
    /**
     * Keyed by the ad type's string, unlike lastLoadCalled, which is keyed by the enum.
     */
    private val lastReadyChecked = HashMap<String, String>()

    @JvmStatic
    @Synchronized
    fun shouldTrackAdLoadCalled(adType: Yodo1Mas.AdType, adSessionId: String?, denyReason: String?): Boolean {
        // A null session or reason takes part as the text "null": session "s1" with no reason
        // gives "s1|null".
        val key = "$adSessionId|$denyReason"
        // Only the last key per ad type is kept, so alternating values are each tracked again.
        if (lastLoadCalled[adType] == key) return false
        lastLoadCalled[adType] = key
        return true
    }

    @JvmStatic
    @Synchronized
    fun shouldReportAdReadyForAdType(adType: String, adSessionId: String?, hasCachedAd: Boolean): Boolean {
        val key = "$adSessionId|$hasCachedAd"
        if (lastReadyChecked[adType] == key) return false
        lastReadyChecked[adType] = key
        return true
    }
}
