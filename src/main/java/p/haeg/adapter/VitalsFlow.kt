/*
 * Keeps one JSON object in CacheStore under a single key, nested by ad network name and then ad
 * format name, holding a durations array plus count, average, min and max. recordVitals works out
 * a duration and launches persistVitals on the scope, which reads, appends, recomputes and writes
 * back, or sends and removes the entry once it grows too large. sendStoredData sends whatever is
 * stored. Both paths take the companion Mutex, so their read-modify-write steps on the cache entry
 * never interleave.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * Collects verification durations per ad network and ad format and keeps
 * them in local storage together with count / average / min / max. Once the
 * stored JSON grows past 5000 characters it is sent and cleared.
 */
class VitalsFlow(
    private val scope: CoroutineScope = CoroutineScopes.sharedScope
) {
    /**
     * Stores timing metrics for a verification run and sends the
     * aggregated statistics when the size threshold is passed.
     */
    internal suspend fun persistVitals(
        vitals: AdNetworkVitals,
        durationMs: Long
    ) = persistLock.withLock {
        AdJsonUtils.runSafely {
            val cache = CacheStore.getInstance()
            val raw = cache.getString(KEY_VITALS, null)
            // Stored text that does not parse is replaced by an empty root, so earlier vitals are
            // lost.
            val root = raw?.let { runCatching { JSONObject(it) }.getOrNull() }
                ?: JSONObject()

            val networkKey = vitals.adNetwork.name
            val formatKey = vitals.adFormat.name
            val netObj = root.optJSONObject(networkKey) ?: JSONObject()
            val fmtObj = netObj.optJSONObject(formatKey) ?: JSONObject()

            val durations = fmtObj.optJSONArray("durations") ?: JSONArray()
            durations.put(durationMs)
            // Count comes from the stored value rather than from the array length.
            val count = fmtObj.optInt("count", 0) + 1

            // recompute aggregates
            var sum = 0L
            // The array holds at least the just-added duration, so both extremes are always
            // replaced and the division below never divides by zero; for durations [120, 80], sum
            // is 200, average 100.0, min 80, max 120.
            var min = Long.MAX_VALUE
            var max = Long.MIN_VALUE
            for (i in 0 until durations.length()) {
                val d = durations.optLong(i)
                sum += d
                if (d < min) min = d
                if (d > max) max = d
            }
            val avg = sum.toDouble() / durations.length()
            fmtObj.put("count", count)
            fmtObj.put("durations", durations)
            fmtObj.put("average", avg)
            fmtObj.put("min", min)
            fmtObj.put("max", max)

            netObj.put(formatKey, fmtObj)
            root.put(networkKey, netObj)

            val str = root.toString()
            // At 5001 characters the entry is removed and the string is sent, so the next call
            // starts again from an empty root.
            if (str.length > VITALS_FLUSH_THRESHOLD_LENGTH) {
                cache.remove(KEY_VITALS)
                sendData(str)
            } else {
                cache.putString(KEY_VITALS, str)
            }
            return@runSafely
        }
    }

    /**
     * Persists verification vitals derived from the load/verification timestamps.
     */
    fun recordVitals(vitals: AdNetworkVitals, loadTimestamp: Long) {
        if (!AhConfig.instance.cacheStore.isAdVtEnabled()) return
        val duration = vitals.verificationTimeStamp - loadTimestamp
        // Example: a verification at 1500 after a load at 1200 records 300 ms, while a
        // verification earlier than the load is dropped.
        if (duration < 0L) return
        scope.launch(Dispatchers.Default) {
            persistVitals(vitals, duration)
        }

    }

    companion object {
        private const val KEY_VITALS = "ad_network_vitals"
        private const val VITALS_FLUSH_THRESHOLD_LENGTH = 5000

        /**
         * Sends and clears the stored vitals data while respecting the feature flag.
         */
        fun sendStoredData() {
            if (!AhConfig.instance.cacheStore.isAdVtEnabled()) return
            CoroutineScopes.sharedScope.launch(Dispatchers.Default) {
                persistLock.withLock {
                    AdJsonUtils.runSafely {
                        val cache = CacheStore.getInstance()
                        val data = cache.getString(KEY_VITALS, null)
                        if (!data.isNullOrBlank()) {
                            sendData(data)
                            cache.remove(KEY_VITALS)
                        }
                    }
                }
            }
        }

        /**
         * Lives in the companion, so calls on every VitalsFlow instance and sendStoredData share
         * one lock.
         */
        private val persistLock = Mutex()

        private fun sendData(data: String?) {
            CrashUploader.report(
                null,
                AdType.AD_VITALS,
                "",
                data,
                AdSdkInfo("", AdSdk.NONE)
            )
        }
    }
}
