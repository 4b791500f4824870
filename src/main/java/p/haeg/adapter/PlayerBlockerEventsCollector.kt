/*
 * Turns two event-bus events into one callback. Player data and block reasons are each stored in a
 * state flow, and the combined flow calls blockFunction with the latest player data whenever the
 * latest block-reason array is non-empty. Subscribing and collecting both start in the
 * constructor, and release() cancels the collection and unsubscribes the same listener list.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdBlockReason
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn

/**
 * Centralised helper:
 * - Listens for player data and blocked reasons
 * - Calls [blockFunction] with the latest player data whenever non-empty blocked reasons are available
 */
class PlayerBlockerEventsCollector(
    private val eventBus: EventBus,
    private val playerParams: PlayerParams,
    private val blockFunction: (playerData: Any?) -> Unit
) {
    private val playerDataFlow = MutableStateFlow<Any?>(null)
    private val blockedReasonsFlow = MutableStateFlow<Array<AdBlockReason>?>(null)
    private var collectJob: Job? = null
    private val listeners = arrayListOf<EventData<*>>()

    init {
        registerListeners()
        initFlowCollector()
    }

    private fun registerListeners() {
        listeners.add(
            EventData<Any?>(AdEvent.ON_AD_PLAYER_DATA_READY, ::onPlayerDataReady)
        )
        listeners.add(
            EventData<Array<AdBlockReason>?>(AdEvent.ON_AD_BLOCKED, ::onAdBlocked)
        )
        eventBus.subscribeAll(listeners)
    }

    private fun initFlowCollector() {
        // launchIn ties the collection to the lifecycleHandle scope, so cancelling that scope also
        // stops it. The first emission pairs two nulls and calls nothing.
        collectJob = playerDataFlow.combine<Any?, Array<AdBlockReason>?, Array<AdBlockReason>?>(
            blockedReasonsFlow
        ) { playerData, blockedReasons ->
            blockedReasons.takeIf { blockedReasons?.isNotEmpty() == true }?.let {
                // This runs again whenever either flow changes. For example, player data that
                // arrives after a block calls blockFunction again with the same reasons.
                blockFunction(playerData)
            }
            // The emitted value is only collected by launchIn and is not used.
            blockedReasons
        }.launchIn(playerParams.lifecycleHandle)
    }

    fun release() {
        collectJob?.cancel()
        collectJob = null
        // Unsubscribes the same list instance that was subscribed, then clears it, so a second
        // release unsubscribes nothing.
        eventBus.unsubscribeAll(listeners)
        listeners.clear()
    }

    private fun onPlayerDataReady(playerData: Any?) {
        playerDataFlow.value = playerData
    }

    private fun onAdBlocked(blockedReasons: Array<AdBlockReason>?) {
        blockedReasonsFlow.value = blockedReasons
    }
}
