package p.haeg.adapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class AdNetworkAndRevenueSyncer(
    private var coroutineScope: CoroutineScope?,
    private var eventBus: EventBus?,
) {

    private var collectJob: Job? = null
    /**
     * With a one-value replay and a one-slot buffer that drops the oldest value, tryEmit never
     * fails and the latest value is kept for later rounds.
     */
    private val adNetworkFlow = MutableSharedFlow<Boolean>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val revenueFlow = MutableSharedFlow<JSONObject>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    init {
        startListening()
    }

    fun clear() {
        collectJob?.cancel()
        collectJob = null
        eventBus = null
        coroutineScope = null
    }

    private fun startListening() {
        // With a null scope nothing is collected and no revenue event is ever posted.
        collectJob = coroutineScope?.launch {
            // Each round waits for both an ad network signal and a revenue payload
            while (isActive) {
                // combine emits once both flows have a value, and first() then stops collecting.
                // Because the revenue flow does not replay, revenue values emitted between rounds,
                // when no collector is subscribed, are lost.
                val (_, revenueJson) = combine(
                    adNetworkFlow,
                    revenueFlow
                ) { networkWasCreated, revenueJson ->
                    Pair(networkWasCreated, revenueJson)
                }.first()
                // Stops before posting if clear() cancelled the job while it was waiting.
                ensureActive()
                eventBus?.post(AdEvent.ON_REVENUE_EXTRACTED, revenueJson)
            }
        }
    }


    fun setAdNetworkReady(isCreated: Boolean) {
        adNetworkFlow.tryEmit(isCreated)
    }

    fun setRevenueJson(data: JSONObject) {
        revenueFlow.tryEmit(data)
    }
}
