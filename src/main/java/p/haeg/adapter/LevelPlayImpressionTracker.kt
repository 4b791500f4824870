/*
 * Forwards LevelPlay impression revenue to an event bus. Each trackImpressions call builds a
 * tracker that adds one listener to LevelPlay and to a queue shared in the companion. When the
 * given scope's job completes, the cancel handler removes every queued listener from LevelPlay and
 * empties the queue. The queue is shared, so completion of any one tracked scope removes the
 * listeners of all trackers.
 */
package p.haeg.adapter

import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.json.JSONObject
import java.util.concurrent.ConcurrentLinkedQueue

internal class LevelPlayImpressionTracker (scope: CoroutineScope?) {
    init {
        // With a null scope or a context without a Job, no handler is attached and the listener
        // stays until clearListeners is called.
        scope?.coroutineContext?.get(Job)?.invokeOnCompletion(
            ImpressionTrackerCancelHandler
        )
    }

    fun registerListener(eventBus: EventBus?): Boolean? {
        return runSafely {
            val listener = LevelPlayImpressionDataListener { impressionData ->
                handleImpression(impressionData, eventBus)
            }
            LevelPlay.addImpressionDataListener(listener)
            // The same instance is queued so clearListeners can later pass it to
            // removeImpressionDataListener.
            listeners.add(listener)
        }
    }

    fun handleImpression(impressionData: LevelPlayImpressionData?, eventBus: EventBus?) =
        runSafely {
            // A non-null not-verify reason drops the impression without posting anything.
            if (MibeFenInternal.instance.directMediationNotVerifyReason != null) return@runSafely
            impressionData?.allData?.let {
                val data = JSONObject().apply {
                    // Currency defaults to "USD" when the impression data has none; a missing
                    // number (NaN from optDouble) is left out, as JSON cannot hold NaN.
                    put("currency", it.optString("currency", "USD"))
                    putOpt("revenue", it.optDouble("revenue").takeUnless(Double::isNaN))
                    put("precision", it.optString("precision"))
                    putOpt("lifetimeRevenue", it.optDouble("lifetimeRevenue").takeUnless(Double::isNaN))
                }
                // Example: allData with revenue 0.02 and no currency posts currency USD, revenue
                // 0.02, precision as an empty string, and no lifetimeRevenue key.
                eventBus?.post(AdEvent.ON_REVENUE_EXTRACTED, data)
            }
        }

    companion object {
        /**
         * The default lazy mode synchronizes the queue's first creation.
         */
        private val listenerQueue = lazy(ListenerQueueFactory)
        internal val listeners: ConcurrentLinkedQueue<LevelPlayImpressionDataListener>
            get() = listenerQueue.value

        @Synchronized
        fun clearListeners(): Unit? {
            return runSafely {
                with(listeners.iterator()) {
                    forEach {
                        LevelPlay.removeImpressionDataListener(it)
                    }
                }
                listeners.clear()
            }
        }

        fun trackImpressions(scope: CoroutineScope?, eventBus: EventBus?) {
            LevelPlayImpressionTracker(scope).registerListener(eventBus)
        }
    }
}
