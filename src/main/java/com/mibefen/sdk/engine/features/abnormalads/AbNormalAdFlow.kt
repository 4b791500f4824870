package com.mibefen.sdk.engine.features.abnormalads

import android.content.ContentValues
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import p.haeg.adapter.AdConfigHolder
import p.haeg.adapter.AdEvent
import p.haeg.adapter.AdEventTracker
import p.haeg.adapter.AdRegistry
import p.haeg.adapter.AdRequest3
import p.haeg.adapter.AhConfig
import p.haeg.adapter.CoroutineScopes
import p.haeg.adapter.Database
import p.haeg.adapter.DbQuery
import p.haeg.adapter.EventData

/**
 * Follows one full-screen ad for the abnormal-ads report: the ad's row of the local "abnormal_table"
 * (DatabaseSchema) gets, once the ad's params are ready, its impression and session ids, creative,
 * unit, format, network and network version, and then when it was displayed, its clicks, and when it
 * was closed or blocked (and why), from which AbnormalAdManager's report is sent. On with the remote
 * configuration's "ana" flag, for full-screen formats only.
 */
internal class AbNormalAdFlow(private val adFormat: AdFormat?) : AdEventTracker() {
    /**
     * One row per ad, built up across events. Each store writes a copy, so later changes do not
     * reach a write already queued.
     */
    private val row = ContentValues()
    private var impressionId: String? = null
    /**
     * -1 until shown. Duration is written only after a display, so an ad closed unseen has none.
     */
    private var displayTime = -1L

    // One writer at a time, so the row's updates are stored in order.
    private val dbDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Null for a null or non-full-screen format, or with "ana" off: then no tracker and no row.
     */
    override fun create(onDoneCallback: () -> Unit): AdEventTracker? =
        if (adFormat?.isFullScreenFormat() == true && AhConfig.instance.cacheStore.isAnaEnabled()) {
            super.create(onDoneCallback)
        } else {
            null
        }

    override fun fillEventsData() {
        eventsData.add(EventData(AdEvent.ON_PARAMS_READY, ::onParamsReady))
        eventsData.add(EventData(AdEvent.ON_AD_DISPLAYED, ::onAdDisplayed))
        eventsData.add(EventData(AdEvent.ON_AD_CLICKED, ::onAdClicked))
        eventsData.add(EventData(AdEvent.ON_AD_CLOSED, ::onAdClosed))
        eventsData.add(EventData(AdEvent.ON_AD_BLOCKED, ::onAdBlocked))
    }

    /**
     * Events may come on different threads. The row changes under this object's lock, and the copy
     * in prepareAction is taken under it too.
     */
    @Synchronized
    fun onParamsReady(params: AdRequest3?) {
        // Without params no impression id is set, so none of this ad's updates are ever stored.
        params ?: return
        impressionId = params.requestId.toString()
        row.put("puuid", AdConfigHolder.getCurrentPimp().toString())
        row.put("iuuid", impressionId)
        row.put("cid", params.customId)
        row.put("uid", params.adUnitId)
        row.put("adf", params.pairedAdFormat.id)
        row.put("adt", params.adNetwork.id)
        row.put("anv", AdRegistry.getInstance().getSdkVersion(params.adNetwork))
        performAction()
    }

    @Synchronized
    fun onAdDisplayed(ad: Any?) {
        displayTime = System.currentTimeMillis()
        row.put("dt", displayTime)
        performAction()
    }

    @Synchronized
    fun onAdClicked(clicked: Any?) {
        row.put("clicked", 1)
        // Example: the third click stores clicks 3, while clicked stays 1.
        row.put("clicks", (row.getAsInteger("clicks") ?: 0) + 1)
        performAction()
    }

    @Synchronized
    fun onAdClosed(ad: Any?) {
        end("closed", "et")
        // finish runs once the final store has completed.
        performAction<Unit> { finish() }
    }

    @Synchronized
    fun onAdBlocked(reasons: Array<AdBlockReason>?) {
        // Null reasons record nothing, and the ad is not ended.
        reasons ?: return
        // Example: reasons with ids 2 and 5 give "2,5".
        row.put("blocked_triggers", reasons.joinToString(",") { it.id.toString() })
        end("blocked", "bt")
        performAction<Unit> { finish() }
    }

    /** Marks the row [flag] at the current time, kept under [timeColumn], with the time shown. */
    private fun end(flag: String, timeColumn: String) {
        val now = System.currentTimeMillis()
        row.put(flag, 1)
        row.put(timeColumn, now)
        // Example: shown at 1000 and closed at 6500 gives a duration of 5500 ms.
        if (displayTime > 0) row.put("duration", now - displayTime)
    }

    /** Stores a copy of the row once the ad has its impression id; [onResult] hears when it is stored. */
    @Suppress("UNCHECKED_CAST")
    override fun <T> prepareAction(data: Any?, onResult: ((T) -> Unit)?) {
        // No impression id yet means nothing is stored and onResult is never called.
        val id = impressionId ?: return
        val values = ContentValues(row)
        // onResult runs when the job completes, whether it stored, failed or was cancelled.
        CoroutineScopes.getSharedScope().launch(dbDispatcher) {
            Database.getInstance().save(DbQuery("abnormal_table", arrayOf("iuuid"), arrayOf(id), values))
        }.invokeOnCompletion { onResult?.invoke(Unit as T) }
    }

    override fun releaseResources() {
        finish()
    }

    override fun stop() {
        releaseResources()
    }
}
