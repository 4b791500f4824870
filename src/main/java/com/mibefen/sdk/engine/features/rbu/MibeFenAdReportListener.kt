package com.mibefen.sdk.engine.features.rbu

import com.mibefen.sdk.engine.listeners.AHListener

/**
 * The info passed to onAdReported is nullable, so implementations must handle a null report.
 */
interface MibeFenAdReportListener : AHListener {
    /**
     * Called after an ad report is processed.
     */
    fun onAdReported(reportInfo: AdReportResultInfo?)
}
