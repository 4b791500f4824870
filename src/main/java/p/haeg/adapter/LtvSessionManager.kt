/*
 * Tracks how long the app spends in the foreground across visits and reports stored LTV ads once a
 * session has lapsed. Foreground and background callbacks run on the IO dispatcher and add elapsed
 * seconds to an in-memory total, which is mirrored in CacheStore along with the last transition
 * time. When a foreground comes later than the threshold after that time, the previous session's
 * metadata and ads are sent and the counters restart.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.features.ltv.LtvAd
import com.mibefen.sdk.engine.features.ltv.LtvMetaData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object LtvSessionManager {

    private var lastForegroundTime: Long? = null
    private var sessionDuration: Int? = null

    fun processLastSession(threshold: Long) {
        val metadata = LtvMetaData(
            CacheStore.getInstance().getInt("ltltvd", 0),
            CacheStore.getInstance().getLong("stltv", 0L),
            CacheStore.getInstance().getLong("ltltv", 0L),
            threshold
        )
        val ltvList = LtvStorage.getLtvAds()
        // With no stored ads nothing is sent and the timestamps are left as they were.
        if (ltvList.isEmpty()) return
        AdRequestUtils.loadWithCallback(
            request = LtvReportRequest(metadata, ltvList),
            callback = sendLtvAds(ltvList)
        )
        resetSessionTimestamps()
    }

    fun resetSessionTimestamps() {
        CacheStore.getInstance().putLong("stltv", System.currentTimeMillis())
        CacheStore.getInstance().putInt("ltltvd", 0)
        sessionDuration = 0
    }

    fun onApplicationBackgrounded() {
        if (!AhConfig.instance.sdkConfig.isLtvEnabled()) return
        CoroutineScopes.sharedScope.launch(Dispatchers.IO) {
            val currentTime = System.currentTimeMillis()
            lastForegroundTime?.let {
                // Adds whole seconds since the last foreground; for example, 90500 ms adds 90.
                sessionDuration = (sessionDuration ?: 0) +
                        ((currentTime - it) / 1000).toInt()
                CacheStore.getInstance().putInt("ltltvd", sessionDuration!!)
            }
            CacheStore.getInstance().putLong("ltltv", currentTime)
        }

    }

    fun onApplicationForegrounded() {
        if (!AhConfig.instance.sdkConfig.isLtvEnabled()) return
        CoroutineScopes.sharedScope.launch(Dispatchers.IO)
        {
            restoreSessionIfExpired()
            lastForegroundTime = System.currentTimeMillis()
            CacheStore.getInstance().putLong("ltltv", lastForegroundTime!!)
        }
    }

    fun restoreSessionIfExpired() {
        val lastForegroundTime = CacheStore.getInstance().getLong("ltltv", 0L)
        val threshold = AhConfig.instance.sdkConfig.getLtvThresholdMillis()
        if (isThresholdExceeded(lastForegroundTime, threshold)) {
            processLastSession(threshold)
        } else {
            // Restores the persisted total only while the in-memory value is unset, so a count
            // already held is not overwritten.
            if (sessionDuration == null)
                sessionDuration = CacheStore.getInstance().getInt("ltltvd", 0)
        }
    }

    fun checkLtvSession() {
        // A blacklist restarts the session counters without reporting.
        if (MibeFenInternal.instance.isBlacklistExists) {
            resetSessionTimestamps()
        }
    }

    private fun isThresholdExceeded(from: Long, to: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        // A stored time of 0 means none was recorded, so no session is treated as expired.
        return from > 0 && (currentTime - from) > to
    }

    private fun sendLtvAds(ltvAdList: List<LtvAd>): (AdResult2, String?, Any?) -> Unit =
        { result: AdResult2, message: String?, data: Any? ->
            CoroutineScopes.sharedScope.launch(Dispatchers.IO) {
                // Runs whatever result the request reports, removing the ads that were sent.
                LtvStorage.deleteByLoadTimeRange(ltvAdList)
            }
        }

    fun updateReturnToAppTimestamp(
        timestamp: Long,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        CoroutineScopes.sharedScope.launch(dispatcher) {
            LtvStorage.updateReturnTime(timestamp)
        }
    }
}
