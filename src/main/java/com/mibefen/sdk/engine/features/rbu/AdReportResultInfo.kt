package com.mibefen.sdk.engine.features.rbu

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * An outcome of one ad report. The error is null by default and is set only when the report
 * failed.
 */
data class AdReportResultInfo(
    val adUnitId: String,
    val adFormat: AdFormat,
    val reason: ReportByUserReason,
    val success: Boolean,
    val error: AdReportError? = null
) {
    /**
     * Summary of the report; the reason is shown by its wire value and the success flag is left out.
     */
    override fun toString() =
        "unitId=$adUnitId adFormat=$adFormat reason=${reason.wireValue} error=$error"
}
