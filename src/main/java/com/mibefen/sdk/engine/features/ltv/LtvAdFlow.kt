/*
 * Builds and stores a lifetime record (LtvAd) for one ad from the ad events it subscribes to.
 * create makes the record only when the cache store reports LTV enabled, and returns null
 * otherwise. Event handlers stamp timestamps, click counts, ids, revenue and block reasons onto
 * that record and then call performAction. prepareAction writes a snapshot of the record through
 * LtvStorage on a dispatcher that runs one job at a time. The close and block paths call test and
 * then finish from the callback passed to performAction. The handlers are synchronized on the
 * instance, so edits to the record do not interleave.
 */
package com.mibefen.sdk.engine.features.ltv

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import p.haeg.adapter.AdConfigHolder
import p.haeg.adapter.AdEvent
import p.haeg.adapter.AdEventTracker
import p.haeg.adapter.AdFilterData
import p.haeg.adapter.AdRegistry
import p.haeg.adapter.AdRequest3
import p.haeg.adapter.AhConfig
import p.haeg.adapter.CoroutineScopes
import p.haeg.adapter.EventBus
import p.haeg.adapter.EventData
import p.haeg.adapter.FeatureFlag
import p.haeg.adapter.LtvStorage
import p.haeg.adapter.Timestamp2

/**
 * When adFormat is NATIVE, fillEventsData skips the display and feature-data subscriptions.
 */
internal class LtvAdFlow(private val adFormat: AdFormat? = null) : AdEventTracker() {
    /**
     * Stays null unless create ran with LTV enabled, so every handler leaves the record untouched
     * until then.
     */
    private var ltvAd: LtvAd? = null
    /**
     * Keeps the exact EventData instance so that unregisterParamsForNativeAds can unsubscribe the
     * same object it subscribed.
     */
    private var nativeAdParamsEvent: EventData<AdRequest3>? = null

    // Single-threaded dispatcher so that record writes are applied in order
    private val ltvDispatcher = Dispatchers.IO.limitedParallelism(
        1
    )

    @Synchronized
    fun onAdClicked(ad: Any?) {
        ltvAd?.let {
            it.ad_clicks++
            performAction()
        }
    }

    @Synchronized
    fun onAdClosed(ad: Any?) {
        ltvAd?.let {
            it.ad_close_ts = System.currentTimeMillis()
        }
        // The callback runs only from prepareAction, which invokes it when the save job completes.
        performAction<Unit> {
            test(false)
            finish()
        }
    }

    @Synchronized
    fun onAdDisplayed(ad: Any?) {
        ltvAd?.let {
            it.ad_display_ts = System.currentTimeMillis()
        }
        performAction()
    }

    @Synchronized
    fun onFeatureDataPrepared(featureData: Timestamp2?) {
        // A null payload does nothing, not even performAction.
        featureData?.let { data ->
            ltvAd?.let {
                it.ad_loaded_ts = data.timestampMs
            }
            performAction()
        }
    }

    /**
     * Nothing is saved while imp_id is blank, which is its state until onParamsReady sets it.
     */
    private fun updateRecordInDB(dbUpdateCallback: (() -> Unit)? = null): LtvAd? {
        return ltvAd?.also { ad ->
            if (ad.imp_id.isBlank().not()) {
                // The copy gets its own HashSet, so later changes to the live record's triggers
                // cannot change a snapshot that is still waiting to be written.
                ad.copy(blocked_triggers = HashSet(ad.blocked_triggers)).also { ltvData ->
                    CoroutineScopes.getSharedScope().launch(ltvDispatcher) {
                        LtvStorage.saveAd(ltvData)
                    }.invokeOnCompletion {
                        dbUpdateCallback?.invoke()
                    }
                }
            }
        }
    }

    override fun create(onDoneCallback: () -> Unit): AdEventTracker? {
        // Returning null tells the caller that no tracker exists when LTV is disabled.
        return if (AhConfig.instance.cacheStore.isLtvEnabled()) {
            ltvAd = LtvAd(
                Objects.requireNonNull(
                    AdConfigHolder.instance.generateId().toString()
                )
            )
            super.create(onDoneCallback)
        } else {
            null
        }
    }

    override fun fillEventsData() {
        (eventsData as MutableList).apply {
            // Native ads get their params through registerParamsForNativeAds instead of relying
            // only on this list.
            if (adFormat != AdFormat.NATIVE) {
                add(
                    EventData(
                        AdEvent.ON_AD_DISPLAYED,
                        ::onAdDisplayed
                    )
                )
                add(
                    EventData(
                        AdEvent.ON_FEATURE_DATA_PREPARED,
                        ::onFeatureDataPrepared
                    )
                )
            }
            add(EventData(AdEvent.ON_AD_LOADED, ::onAdLoaded))
            add(EventData(AdEvent.ON_AD_BLOCKED, ::onAdBlocked))
            add(EventData(AdEvent.ON_AD_CLOSED, ::onAdClosed))
            add(EventData(AdEvent.ON_PARAMS_READY, ::onParamsReady))
            add(EventData(AdEvent.ON_REVENUE_EXTRACTED, ::onRevenueExtracted))
            add(EventData(AdEvent.ON_AD_CLICKED, ::onAdClicked))
        }
    }

    @Synchronized
    fun onAdBlocked(adBlockReasons: Array<AdBlockReason>?) {
        // The reported reasons replace any triggers stored earlier, and the close time is stamped
        // as well.
        adBlockReasons?.also { adBlockReasons ->
            ltvAd?.let {
                val blockedTriggers =
                    adBlockReasons.map { it.id }.toMutableSet()
                // padf is set in onParamsReady, so a rewarded ad is recognised here only after
                // params have arrived.
                val isRewardedAd = it.padf == AdFormat.REWARDED.id
                if (isRewardedAd) {
                    // Rewarded ads report these block reasons under their rewarded-specific triggers
                    mapOf(
                        AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD.id to FeatureFlag.REWARDED_TIME_LIMIT.code,
                        AdBlockReason.APP_EXPERIENCE_CLICKS_THRESHOLD.id to FeatureFlag.REWARDED_CLICKS_THRESHOLD_BLOCKING.code
                    ).entries.forEach { (key, value) ->
                        if (blockedTriggers.remove(key)) {
                            blockedTriggers.add(value)
                        }
                    }
                }
                it.blocked_triggers = blockedTriggers
                it.ad_close_ts = System.currentTimeMillis()
            }
            performAction<Unit> {
                test(true)
                finish()
            }
        }
    }

    /**
     * When the advertiser is blocked, any record already stored under this imp_id is deleted. The
     * data is always forwarded to super, including null.
     */
    @Synchronized
    override fun onAdFilterDataExtracted(data: AdFilterData?) {
        data?.let {
            if (it.isAdvertiserBlocked()) {
                ltvAd?.let { ltvAd ->
                    ltvAd.takeUnless { it.imp_id.isBlank() }?.also { ltvData ->
                        CoroutineScopes.getSharedScope().launch(ltvDispatcher) {
                            LtvStorage.deleteByImpId(ltvData.imp_id)
                        }
                    }
                }
            }
        }

        super.onAdFilterDataExtracted(data)
    }

    @Synchronized
    fun onAdLoaded(ad: Any?) {
        ltvAd?.let { ltvAd ->
            val currentTime = System.currentTimeMillis()
            // The earliest known load time wins. If feature data stamped 5000 and now is 4000, the
            // value becomes 4000 and the record is saved. If the stamp is earlier than now, it is
            // kept and no save is triggered.
            if (ltvAd.ad_loaded_ts == -1L || ltvAd.ad_loaded_ts >= currentTime) {
                ltvAd.ad_loaded_ts = currentTime
                performAction()
            }
        }
    }

    @Synchronized
    fun onParamsReady(params: AdRequest3?) {
        params?.let { newParams ->
            ltvAd?.let { ltvAd ->
                ltvAd.imp_id = newParams.requestId.toString()
                ltvAd.creative_id = newParams.customId
                ltvAd.padf = newParams.pairedAdFormat.id

                ltvAd.mediation = newParams.mediationSdk.id
                ltvAd.mediation_ver = AdRegistry.getInstance().getSdkVersion(newParams.mediationSdk)
                ltvAd.ad_network = newParams.adNetwork.id
                ltvAd.ad_network_ver = AdRegistry.getInstance().getSdkVersion(newParams.adNetwork)

                newParams.extraData?.let {
                    // Revenue from the extra data defaults to 0.0 when the key is missing.
                    // onRevenueExtracted can overwrite it later.
                    ltvAd.revenue = it.optDouble("revenue", 0.0)
                }
            }

            // Banner and native records copy the load time as their display time. fillEventsData
            // does not subscribe onAdDisplayed for native ads.
            if(ltvAd?.padf == AdFormat.BANNER.id || ltvAd?.padf == AdFormat.NATIVE.id) {
                ltvAd?.also { ltvAd ->
                    ltvAd.ad_display_ts = ltvAd.ad_loaded_ts
                }
            }

            performAction()
        }
    }

    @Synchronized
    fun onRevenueExtracted(revenueData: JSONObject?) {
        if(ltvAd == null) return

        revenueData?.let {
            // This overwrites any revenue taken from the params' extra data.
            ltvAd?.revenue = revenueData.optDouble("revenue", 0.0)
            ltvAd?.precision = revenueData.optString("precision")
            performAction()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> prepareAction(data: Any?, onResult: ((T) -> Unit)?) {
        // The data argument is ignored. The cast assumes T is Unit, as in the performAction<Unit>
        // calls.
        updateRecordInDB { onResult?.invoke(Unit as T) }
    }

    fun registerParamsForNativeAds(eventBus: EventBus) {
        // When LTV is disabled, nothing is subscribed and nativeAdParamsEvent stays null.
        if (AhConfig.instance.cacheStore.isLtvEnabled().not()) return

        nativeAdParamsEvent = EventData(
            AdEvent.ON_PARAMS_READY,
            ::onParamsReady
        )

        nativeAdParamsEvent?.also {
            eventBus.subscribeBound(it)
        }
    }

    override fun releaseResources() {
        ltvAd?.apply {
            // A banner that was never closed goes through onAdClosed first, so its close time is
            // saved before it finishes. Every other case finishes directly.
            if(padf == AdFormat.BANNER.id && ad_close_ts == -1L) {
                onAdClosed(null)
            } else {
                finish()
            }
        } ?: run {
            finish()
        }
    }

    override fun stop() {
        releaseResources()
    }

    /**
     * The body is empty. The close path calls it with false and the block path with true.
     */
    fun test(blocked: Boolean) {}

    fun unregisterParamsForNativeAds(eventBus: EventBus) {
        if (AhConfig.instance.cacheStore.isLtvEnabled()) {
            nativeAdParamsEvent?.also {
                eventBus.unsubscribeBound(it)
                // Clearing the reference makes repeated unregister calls do nothing.
                nativeAdParamsEvent = null
            }
        }
    }
}
