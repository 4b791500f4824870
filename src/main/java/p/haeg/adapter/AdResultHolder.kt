package p.haeg.adapter

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHListener

/**
 * The verdict on a native ad that an ad network provider (AdNetworkAdProvider) analyses: the ad's
 * JSON, read by the response parser of the network adapter's state ([adapterState]), has its URLs
 * checked against the remote block list. An entry whose action is 1 ("1#...") blocks the ad unless
 * the ad's network is set to report all its verdicts (ReportMode.REPORT_ALL); any other entry
 * reports it. The verification tracker hears that the ad loaded clean, or of the incident.
 *
 * [adListener] is the app's listener that hears the verdict (null: only the tracker's own). The
 * provider's data enricher ([dataEnricher]) is passed for the ad's report, which this verdict on
 * the JSON alone does not send.
 */
class AdResultHolder<T>(
    private val adapterState: AdapterState?,
    private val adParams: AdParams?,
    dataEnricher: DataEnricher2?,
    private val eventBus: EventBus,
    private val adListener: AHListener?,
    private val verificationTracker: AdVerificationTracker?,
) {

    /** The verdict of the last [resolve]; null before the first. */
    var result: AdResult? = null
        private set

    private val blockChecker = DomainBlockChecker()

    /**
     * Checks the ad now and keeps the verdict; UNKNOWN when the params or the ad's source are
     * missing, VERIFIED when its JSON matches no entry.
     */
    fun resolve(): AdResult {
        // Stored before any check, so result is UNKNOWN, not an earlier verdict, when resolve
        // returns early.
        val verdict = AdResult(AdStateResult.UNKNOWN)
        result = verdict
        val params = adParams ?: return verdict
        // Only an AdDataHolder provider gives the ad's SDK and creative id; any other leaves the
        // verdict UNKNOWN.
        val adProvider = adapterState?.adProvider as? AdDataHolder ?: return verdict
        val adObject = params.adView
        val adSdk = adProvider.getSdk()
        val creativeId = adProvider.formatAdInfo(adObject)
        // An empty string stands for a missing unit id in the events.
        val adUnitId = params.mediatorExtraData.adUnitId ?: ""

        // No ad object, or a parser that is no NativeAdDataSource, gives a null JSON.
        val json = AdJsonUtils.runSafely {
            (adapterState.responseParser as? NativeAdDataSource)?.extractJson(adObject ?: return@runSafely null, params.adHandle)
        }
        // A null list becomes empty, and an empty one counts as VERIFIED.
        val matches = AdJsonUtils.runSafely { blockChecker.checkJsonUrls(json) }.orEmpty()
        if (matches.isEmpty()) {
            verdict.changeAdStateIfNeeded(AdStateResult.VERIFIED, AdBlockReason.NONE)
            verificationTracker?.onAdLoaded(AdBlockEvent(AdFormat.NATIVE, adUnitId, adObject, adSdk, creativeId, adListener))
            return verdict
        }

        val mode = MibeFenInternal.getAdSdkPriority(adSdk)
        // Every match gets the network's mode, the blocking one and the reported one alike.
        matches.forEach { it.setPriority(mode) }
        val reason = setOf(AdBlockReason.BLOCKLIST_TYPE_SECURITY)
        // Only the version's start decides: "1#abc" blocks; "0#abc", "10#abc" or a null version
        // only report.
        val blocking = matches.firstOrNull { it.blockVersion?.startsWith("1#") == true }
        // Under REPORT_ALL even a blocking entry is only reported, and with the first match rather
        // than the blocking one.
        val shown = if (blocking != null && mode != ReportMode.REPORT_ALL) {
            verdict.changeAdStateIfNeeded(AdStateResult.BLOCKED, AdBlockReason.BLOCKLIST_TYPE_SECURITY)
            eventBus.post(AdEvent.ON_AD_BLOCKED, arrayOf(AdBlockReason.BLOCKLIST_TYPE_SECURITY))
            // Block and report swap the two sets: the reason goes as block reasons here, as report
            // reasons below.
            verificationTracker?.reportIncident(adObject, AdFormat.NATIVE, adSdk, creativeId, adUnitId, adListener, reason, emptySet(), blocking.getBlockDomainName(), blocking.url)
            blocking
        } else {
            verdict.changeAdStateIfNeeded(AdStateResult.REPORTED, AdBlockReason.BLOCKLIST_TYPE_SECURITY)
            val match = matches.first()
            verificationTracker?.reportIncident(adObject, AdFormat.NATIVE, adSdk, creativeId, adUnitId, adListener, emptySet(), reason, match.getBlockDomainName(), match.url)
            match
        }
        // The shown entry's domain and URL go into the verdict either way.
        verdict.userDefineApp = shown.getBlockDomainName()
        verdict.userDefineDomain = shown.url
        return verdict
    }

    /** The ad is on screen. */
    fun show() {
        eventBus.post(AdEvent.ON_AD_DISPLAYED, adParams?.adView)
    }

    /** The ad is covered: its checks stop counting what follows. */
    fun pause() {
        verificationTracker?.block()
    }

    fun release() {
        result?.releaseResources()
        result = null
    }
}
