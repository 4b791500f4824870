package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Settings of one [DynamicPoller] run: the first delay and the overall timeout in milliseconds, the
 * delay multiplier, the scope it runs in, the key under which its durations are kept ([tag]), a
 * name for logs, the dispatchers for polling and for the callback, and an attempt limit (0: none).
 */
data class PollerParams @JvmOverloads constructor(
    val initialDelay: Long,
    val timeout: Long,
    val delayMultiplier: Int,
    val scope: CoroutineScope,
    val tag: String? = null,
    val name: String? = null,
    val pollingDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val callbackDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val maxAttempts: Int = 0,
)
