package com.mibefen.sdk.engine.listeners

/**
 * What the app hears about an ad it added to the SDK: that the ad was blocked. Listeners that also
 * want incidents (AHIncident) or every verdict (AHAnalyze) implement those.
 */
interface AHListener {
    /**
     * The one callback every listener gets. info may be null.
     */
    fun onAdBlocked(info: AdIncidentInfo?)
}
