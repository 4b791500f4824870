/*
 * Adapts an Amazon banner to BaseAdBlocker and works out its creative id (crid). onAdLoaded stores
 * the loaded view's bid id and calls fetchCrid. fetchCrid searches, by reflection, the MAX adapter
 * listener reachable from amazonObject for an ApsAd with that bid id. If that search returns null,
 * it starts a DynamicPoller that repeats the search and writes any hit into crid. formatAdInfo
 * returns the stored crid when set, else the DTBAdResponse crid, else a fresh search, and release
 * stops the poller.
 */
package p.haeg.adapter

import android.view.ViewGroup
import com.amazon.aps.ads.ApsAd
import com.amazon.aps.ads.ApsAdView
import com.amazon.device.ads.DTBAdResponse
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import kotlinx.coroutines.CoroutineScope

internal class AmazonBannerAdapter3(
    private val extraData: MediatorExtraData?,
    private val amazonObject: Any?,
    eventBus: EventBus?,
    private val adScope: CoroutineScope,
    private val bannerConfig: AmazonBannerConfig
) : BaseAdBlocker(null, eventBus) {

    private var crid = ""
    private var bidId: String? = null

    private var bannerJob: DynamicPoller<*>? = null

    /**
     * A null request, a null tag or a blank tag gives true; only a non-blank tag gives false.
     */
    override fun canHandle(params: AdRequest3?): Boolean = params?.getTag()?.isBlank() ?: true

    override fun getPlacement(): String? = extraData?.getPlacementId()

    override fun getAdState(): AdFormatInfo = extraData?.getAdFormatInfo(AdFormat.BANNER) ?: AdFormatInfo(AdFormat.BANNER)

    override fun getSdkType(): AdSdk = extraData?.getMediationSdk() ?: AdSdk.NONE

    override fun getAdUnitId() = extraData?.getAdUnitId() ?: ""

    override fun getErrorMessage(): Nothing? = null

    override fun getBidToken(): String? = bidId

    override fun getTracker(): Nothing? {
        return null
    }

    override fun getAdId(): Nothing? = null

    override fun getConfig(): CreativeType = CreativeType.HTML

    override fun getSdk(): AdSdk = AdSdk.AMAZON

    override fun getContainer(): ViewGroup? = extraData?.getAdView() as? ViewGroup

    fun fetchCrid(): String {
        // Only null starts polling; when the MAX or ApsAd classes are missing the search returns
        // "" and no poller is created.
        var result: String? = findCridForMax()
        if (result == null) {
            val details = bannerConfig.getPollerDetails()
            // Timing and attempt limits come from the banner config, and a non-null polled result
            // is written into crid, which formatAdInfo checks first.
            bannerJob = DynamicPoller.create2<String>(
                PollerParams(
                    initialDelay = details.initialDelayMS,
                    timeout = details.timeoutMS,
                    maxAttempts = details.maxIteration,
                    delayMultiplier = details.delayMultiplier,
                    scope = adScope,
                    name = "am_mx_dbrg_c_p_k",
                    tag = AmazonBannerAdapter3::class.simpleName,
                ),
                content = {
                    findCridForMax()
                },
                callback = { polledResult ->
                    polledResult?.let { crid = it }
                }
            )
            // The job (already running) is kept so release can stop it.
        }

        return result ?: ""
    }

    override fun formatAdInfo(objectToSearch: Any?): String {
        if (crid.isNotBlank()) {
            return crid
        }
        // The class is checked before the DTBAdResponse cast below refers to it.
        if (!ClassChecker.isClassAvailable("com.amazon.device.ads.DTBAdResponse")) {
            return ""
        }
        (amazonObject as? DTBAdResponse)?.crid?.let { dtbCrid ->
            return dtbCrid
        }
        return findCridForMax() ?: ""
    }

    override fun onAdLoaded(adObject: Any?) {
        // Without ApsAdView, bidId and crid are left as they were.
        if (!ClassChecker.isClassAvailable("com.amazon.aps.ads.ApsAdView")) {
            return
        }
        bidId = (adObject as? ApsAdView)?.bidId
        // Becomes "" while polling is still looking for the crid.
        crid = fetchCrid()
    }

    // Looks up the crid of the Amazon ad whose bid id matches the loaded banner.
    private fun findCridForMax(): String? {
        // Max
        var result = ""
        // If either class is missing, the block is skipped and "" is returned rather than null.
        if (ClassChecker.isClassLoaded("com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener") &&
            ClassChecker.isClassAvailable("com.amazon.aps.ads.ApsAd")
        ) {
            val maxAdViewAdapterListener = ReflectionUtils.getFieldValue(
                AdObjectType.AMAZON_MAX_BANNER_MRAID_VIEW_ADAPTER_LISTENER,
                MaxAdViewAdapterListener::class.java,
                amazonObject,
                bannerConfig.getMaxListenerConfig().md
            )

            maxAdViewAdapterListener?.let { listener ->

                ReflectionUtils.findInstancesOf(
                    ApsAd::class.java,
                    listener,
                    bannerConfig.getApsAdListConfig().md.toInt()
                )?.let {
                    result = ""
                    // Every ad is checked, so when several share the bid id the last one wins; an
                    // ad whose accessors throw is reported and skipped.
                    for (apsAdObject in it) {
                        val apsAd = apsAdObject as ApsAd
                        try {
                            if (apsAd.bidId == bidId) {
                                result = apsAd.crid ?: ""
                            }
                        } catch (e: Throwable) {
                            ErrorReporter.report(e)
                        }
                    }
                }
            }
            // A blank result from no listener, no ApsAd instances or no bid id match becomes null,
            // which tells fetchCrid to poll.
            if (result.isBlank()) {
                return null
            }
        }
        return result
    }

    override fun release() {
        extraData?.release()
        // Stops the search that fetchCrid may have started, so no result arrives after release.
        bannerJob?.stopPolling()
        bannerJob = null
    }
}
