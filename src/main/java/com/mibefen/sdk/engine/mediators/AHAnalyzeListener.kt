package com.mibefen.sdk.engine.mediators

import com.mibefen.sdk.engine.listeners.AdIncidentInfo

/**
 * Told the result of analysing an ad that a directly integrated mediation handed over, with the ad
 * it is about.
 */
interface AHAnalyzeListener {
    /**
     * Both arguments are non-null. info names the ad the result is about.
     */
    fun onAdAnalyzed(result: AdAnalysisResult, info: AdIncidentInfo)
}
