package p.haeg.adapter

import com.mibefen.sdk.engine.mediators.AdAnalysisParameters

/**
 * Logs an ad that a mediation handed over for analysis whose ad object is not one the network's
 * SDK makes for the format, with what identifies it; the ad object itself is named by its class.
 */
object InvalidAdObjectReporter {
    /**
     * The ad object is named only by its class, so the message carries nothing of the ad's
     * contents.
     */
    fun report(adType: String, data: AdAnalysisParameters) {
        ErrorReporter.report(
            "$adType: invalid ad object ${data.adObject.javaClass.name} for ${data.adFormat}" +
                " from ${data.adNetworkSdk}, ad unit ${data.adNetworkUnitId}, mediation ad unit ${data.mediationUnitId}"
        )
    }
}
