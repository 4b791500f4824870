/*
 * Handles a user's report of an ad unit: it finds that unit's registered mediations, keeps those
 * with an ad listener that are displayed or show a visible banner, and sends each a result.
 * reportByUnitId narrows the set, by ad format and an optional mediation reference ID, before
 * reportForMediation runs an ordered chain of checks that stops at the first failure. Results
 * reach report listeners through deliverReport, which posts each callback to the main dispatcher.
 * One alreadyCalledCallbacks list per call ensures each listener is called at most once, even when
 * several mediations share it.
 */
package com.mibefen.sdk.engine.features.rbu

import android.view.View
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import p.haeg.adapter.AdListener2
import p.haeg.adapter.AdType
import p.haeg.adapter.AhConfig
import p.haeg.adapter.MibeFenInternal
import p.haeg.adapter.ClassChecker
import p.haeg.adapter.CoroutineScopes
import p.haeg.adapter.CrashUploader
import p.haeg.adapter.ErrorReporter
import p.haeg.adapter.InitStatus
import p.haeg.adapter.MediationAd

object ReportByUserFlow {
    @JvmStatic
    fun reportByUnitId(
        unitId: String,
        adFormat: AdFormat,
        reason: ReportByUserReason,
        mediationReferenceId: String?,
    ) {
        // Taken before any lookup, so that an ad loaded after this moment counts as stale later
        // on.
        val reportTime = System.currentTimeMillis()

        // Native units are answered with NativeNotSupported, and none of the other checks run for
        // them.
        if (adFormat == AdFormat.NATIVE) {
            ErrorReporter.log("RBU: native not supported for unit=$unitId")
            val alreadyCalledCallbacks = mutableListOf<MibeFenAdReportListener>()
            MibeFenInternal.instance.adRegistry.findMediations(unitId, adFormat)
                .filter(HasAdUnitFilter)
                .filter(ReportableMediationFilter)
                .forEach { mediation ->
                    deliverReport(
                        mediation.listener() as? MibeFenAdReportListener,
                        alreadyCalledCallbacks,
                        unitId,
                        adFormat,
                        reason,
                        AdReportError.NativeNotSupported
                    )
                }
            return
        }
        val candidates = MibeFenInternal.instance.adRegistry.findMediations(unitId, adFormat)
            .asSequence()
            .filter(HasAdUnitFilter)
            .filter(ReportableMediationFilter)
            .toList()

        var mediationsToReport: List<MediationAd?> = candidates

        if (mediationReferenceId != null) {
            // With no candidates, matched stays null and the list becomes a single null entry; its
            // listener is null, so no callback goes out.
            val matched = mediationsToReport.firstOrNull {
                it?.mediationReferenceId() == mediationReferenceId
            }
            if (matched == null && mediationsToReport.isNotEmpty()) {
                // distinct() makes sure a listener shared by several mediations gets only one
                // MediationReferenceNotFound callback.
                val mediationLevelListeners = mediationsToReport
                    .mapNotNull { it?.listener() }
                    .filterIsInstance<MibeFenAdReportListener>()
                    .distinct()

                // Each candidate is logged with its own reference ID (blank if it has none), so
                // the upload shows what was received next to what was found.
                mediationsToReport.forEach { mediation ->
                    logReport(
                        unitId = unitId,
                        adFormat = adFormat,
                        reason = reason,
                        error = AdReportError.MediationReferenceNotFound,
                        receivedMediationReferenceId = mediationReferenceId,
                        detectedMediationReferenceId = mediation?.mediationReferenceId() ?: "",
                    )
                }
                // These callbacks are launched directly rather than through deliverReport, so
                // alreadyCalledCallbacks does not apply to them.
                mediationLevelListeners.forEach { listener ->
                    CoroutineScopes.sharedScope.launch(Dispatchers.Main) {
                        listener.onAdReported(
                            buildResultInfo(
                                unitId,
                                adFormat,
                                reason,
                                AdReportError.MediationReferenceNotFound,
                            )
                        )
                    }
                }
                return
            }
            mediationsToReport = listOf(matched)
        }

        if (mediationsToReport.isNotEmpty()) {
            val alreadyCalledCallbacks = mutableListOf<MibeFenAdReportListener>()
            mediationsToReport.forEach { mediation ->
                reportForMediation(
                    mediation, reportTime, unitId, adFormat, reason, alreadyCalledCallbacks
                )
            }
        }
    }

    /**
     * Checks run in a fixed order: SDK init, feature flag, sampling, stale ad, ad listener
     * present, already reported, then success. The first one that fails delivers its error and
     * returns.
     */
    private fun reportForMediation(
        mediation: MediationAd?,
        reportTime: Long,
        unitId: String,
        adFormat: AdFormat,
        reason: ReportByUserReason,
        alreadyCalledCallbacks: MutableList<MibeFenAdReportListener>,
    ) {
        val listener = (mediation?.listener() as? MibeFenAdReportListener)

        if (MibeFenInternal.instance.initState != InitStatus.InitializationSucceeded) {
            deliverReport(
                listener,
                alreadyCalledCallbacks,
                unitId,
                adFormat,
                reason,
                AdReportError.SdkNotReady
            )
            return
        }

        if (!AhConfig.instance.cacheStore.isReportByUserEnabled()) {
            deliverReport(
                listener,
                alreadyCalledCallbacks,
                unitId,
                adFormat,
                reason,
                AdReportError.FeatureDisabled
            )
            return
        }

        // The sampling rate comes from the cached config, so a unit that fails sampling gets
        // NotSampled instead of being reported.
        val isSampled = ClassChecker.isSampled(AhConfig.instance.cacheStore.reportByUserSampling())
        if (!isSampled) {
            deliverReport(
                listener,
                alreadyCalledCallbacks,
                unitId,
                adFormat,
                reason,
                AdReportError.NotSampled
            )
            return
        }

        val adListener = mediation?.adListener()

        // An ad loaded after the report was made is not the one the user reported
        val loadTime = adListener?.loadTimestamp() ?: 0L
        // A load time of 0 means it is unknown and is not treated as stale. For example, with
        // reportTime 1000 and loadTime 1500 the result is StaleAd.
        if (loadTime > 0 && loadTime > reportTime) {
            val error = AdReportError.StaleAd
            deliverReport(listener, alreadyCalledCallbacks, unitId, adFormat, reason, error)
            if (adListener != null) {
                adListener.onReported(buildResultInfo(unitId, adFormat, reason, error), null)
                return
            }
            // Reached only when there is no ad listener to receive the stale result, so it is
            // uploaded instead.
            logReport(unitId, adFormat, reason, error)
            return
        }

        if (adListener == null) {
            deliverReport(
                listener,
                alreadyCalledCallbacks,
                unitId,
                adFormat,
                reason,
                AdReportError.AdNoLongerAvailable
            )
            return
        }

        // A second report of the same ad is answered with AlreadyReported, and the ad listener is
        // told as well.
        if (adListener.isReported()) {
            val error = AdReportError.AlreadyReported
            deliverReport(listener, alreadyCalledCallbacks, unitId, adFormat, reason, error)
            adListener.onReported(buildResultInfo(unitId, adFormat, reason, error), null)
            return
        }

        // A null error is what marks success, since buildResultInfo derives success from error ==
        // null.
        val error = null
        // The ad listener is told first, and the report listener's callback is queued after it.
        adListener.onReported(
            buildResultInfo(unitId, adFormat, reason, error),
            null,
        )
        deliverReport(listener, alreadyCalledCallbacks, unitId, adFormat, reason, error)
    }

    private fun deliverReport(
        listener: MibeFenAdReportListener?,
        alreadyCalledCallbacks: MutableList<MibeFenAdReportListener>,
        unitId: String,
        adFormat: AdFormat,
        reason: ReportByUserReason,
        error: AdReportError?,
    ) {
        // A null listener is skipped quietly. A listener already in the list was answered earlier
        // in this call, so it is not called again.
        if (listener == null || alreadyCalledCallbacks.contains(listener)) return
        alreadyCalledCallbacks.add(listener)
        // Delivery is asynchronous on the main dispatcher, so the callback runs after this method
        // has returned.
        CoroutineScopes.sharedScope.launch(Dispatchers.Main) {
            listener.onAdReported(buildResultInfo(unitId, adFormat, reason, error))
        }
    }

    private fun buildResultInfo(
        unitId: String,
        adFormat: AdFormat,
        reason: ReportByUserReason,
        error: AdReportError?,
    ): AdReportResultInfo {
        return AdReportResultInfo(
            adUnitId = unitId,
            adFormat = adFormat,
            reason = reason,
            success = error == null,
            error = error,
        )
    }

    /**
     * True only when the ad format is BANNER and the ad object is a View whose visibility is
     * VISIBLE.
     */
    private fun isBannerVisible(listener: AdListener2): Boolean {
        val md = listener.adDetails().extraData()
        return when (md.adFormat()) {
            AdFormat.BANNER -> (md.adObject() as? View)?.visibility == View.VISIBLE
            else -> false
        }
    }

    private fun logReport(
        unitId: String,
        adFormat: AdFormat,
        reason: ReportByUserReason,
        error: AdReportError,
        receivedMediationReferenceId: String? = null,
        detectedMediationReferenceId: String? = null,
    ) {
        val message = buildString {
            append("unitId=")
            append(unitId)
            append(" adFormat=")
            append(adFormat)
            append(" reason=")
            append(reason.wireValue)
            append(" error=")
            // Only the error's class name is written, not any data it carries.
            append(error::class.simpleName)
            append(" receivedMediationReferenceId=")
            append(receivedMediationReferenceId)
            append(" detectedMediationReferenceId=")
            append(detectedMediationReferenceId)
        }
        // Sent under AdType.RBU, so these logs stay apart from other uploads.
        CrashUploader.upload(AdType.RBU, "RBU", message)
    }

    /**
     * Drops mediations with no ad listener, since every later step needs one.
     */
    private object HasAdUnitFilter : (MediationAd) -> Boolean {
        override fun invoke(mediation: MediationAd): Boolean {
            return mediation.adListener() != null
        }
    }

    private object ReportableMediationFilter : (MediationAd) -> Boolean {
        override fun invoke(mediation: MediationAd): Boolean {
            // A mediation counts as reportable if its ad is displayed or if it is a banner that is
            // currently visible.
            return mediation.adListener()?.isDisplayed() == true || mediation.adListener()?.let { isBannerVisible(it) } == true
        }
    }
}
