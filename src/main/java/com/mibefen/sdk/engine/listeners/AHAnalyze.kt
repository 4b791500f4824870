package com.mibefen.sdk.engine.listeners

/**
 * An AHIncident that is also told the verdict of each ad once it has been analysed (or why it was
 * not).
 */
interface AHAnalyze : AHIncident {
    /**
     * The signature allows null info, so implementations must handle it.
     */
    fun onAdAnalyzed(info: AdAnalyzedInfo?)
}
