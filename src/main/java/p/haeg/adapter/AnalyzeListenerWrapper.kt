package p.haeg.adapter

import android.os.SystemClock
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.mediators.AHAnalyzeListener
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult
import java.lang.ref.WeakReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Wraps an [AHAnalyzeListener]: forwards each result to the original listener,
 * hands native ads to [MibeFenInternal], logs the scan duration and clears
 * the stored parameter reference.
 */
class AnalyzeListenerWrapper(
    private val originalListener: AHAnalyzeListener?,
    private val scanStartTimeMS: Long,
    private var weakRefData: WeakReference<AdAnalysisParameters>?
) : AHAnalyzeListener {

    override fun onAdAnalyzed(
        result: AdAnalysisResult,
        info: AdIncidentInfo
    ) {
        // Calculate scan duration
        val scanEndTime = SystemClock.elapsedRealtime()
        // Both timestamps come from SystemClock.elapsedRealtime, so scanStartTimeMS must be taken
        // from that clock too; wall-clock time would give wrong or negative durations.
        val scanDuration = scanEndTime - scanStartTimeMS

        // Forward to original listener
        originalListener?.onAdAnalyzed(result, info)
        // Runs after the original listener returns, so a native ad is removed from
        // MibeFenInternal only once the caller has seen the result.
        trackNativeView(info.adFormat, info.view)

        // Log scan details
        val params = weakRefData?.get()
        // params is null if the parameters were already collected or cleared; the log then shows
        // "null" as the provided data.
        logger.logScan(scanDuration, result, params, info)

        // Clear references
        weakRefData?.clear()
    }

    /**
     * Only NATIVE ads are removed; every other format is left untouched.
     */
    private fun trackNativeView(adFormat: AdFormat, adObject: Any?) {
        if (adFormat == AdFormat.NATIVE) {
            MibeFenInternal.instance.adRegistry.removeAd(adObject, AdFormat.NATIVE)
        }
    }

    /**
     * Logs the scan duration together with the provided and the analyzed ad data.
     */
    private class ScanLogger {
        fun logScan(
            duration: Long,
            result: AdAnalysisResult,
            params: AdAnalysisParameters?,
            info: AdIncidentInfo?
        ) {
            val durationString = duration.toDuration(DurationUnit.MILLISECONDS).toString()
            val msg = buildString {
                append("Ad Scan duration[")
                append(durationString)
                append("] ScanResult[")
                append(result)
                append("] for\n")
                append("ProvidedAdData[")
                append(params?.toAnalysisData())
                append("]\n")
                append(
                    "AnalyzedAdData[${info?.toIncidentData()}]"
                )
            }
            CrashUploader.log(
                AdType.AD_SCAN_DURATION,
                msg
            )
        }
    }

    companion object {
        /**
         * One shared logger for all wrappers; ScanLogger keeps no state, so sharing it needs no
         * locking.
         */
        private val logger = ScanLogger()
    }
}
