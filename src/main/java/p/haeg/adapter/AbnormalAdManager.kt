/*
 * Drains pending abnormal-ad data in background batches and records return-to-app timestamps, both
 * on a shared coroutine scope. One manager, built lazily on first use, serves both entry points,
 * so neither call needs setup first. sendData takes batches one at a time, sends each as an
 * AbnormalRequest, and acknowledges a batch only when its callback reports success.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal object AbnormalAdManager {

    /**
     * Kotlin's default lazy mode is synchronized, so concurrent first calls from different
     * dispatchers create only one manager.
     */
    private val lazyManager = lazy { AbnormalAdManagerBase.create() }

    private fun getManager(): AbnormalAdManagerBase = lazyManager.value

    fun sendData(dispatcher: CoroutineDispatcher) {
        CoroutineScopes.getSharedScope().launch(dispatcher) {
            var success = true
            // Keeps sending pending batches until none is left or the manager reports no more
            while (isActive && success) {
                val pendingData = getManager().takePending()
                // An empty batch ends the loop even if the flag says more may follow.
                if (pendingData.second.isEmpty()) break
                // A false flag lets this batch go out but stops the loop after it.
                success = pendingData.first
                AdRequestUtils.loadWithCallback(AbnormalRequest(pendingData.second)) { callbackType, _, _ ->
                    when (callbackType) {
                        AdResult2.SUCCESS -> getManager().acknowledge(pendingData.second)
                        // Cancels the sending coroutine, so the loop stops at its next isActive
                        // check.
                        AdResult2.FAILURE, AdResult2.FAILURE_AND_STOP -> this.cancel()
                        else -> Unit
                    }
                }
            }
        }
    }

    fun updateReturnToAppTimestamp(
        timestamp: Long,
        dispatcher: CoroutineDispatcher = Dispatchers.Default
    ) {
        CoroutineScopes.getSharedScope().launch(dispatcher) {
            getManager().updateTimestamp(timestamp)
        }
    }
}
