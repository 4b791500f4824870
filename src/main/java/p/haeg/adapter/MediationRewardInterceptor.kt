/*
 * Delivers a rewarded ad's reward when the ad is about to be force closed. It holds a listener and
 * a reward item that subclasses create from the ad and deliver. Construction requires the ad in
 * weakRefOfAd to still be referenced, and it subscribes to force-close and block events. A
 * force-close event leads to a main-thread delivery through grantReward and then markRewardGiven.
 * reset clears both values, releases the params and unsubscribes, so any later trigger finds null
 * values and does nothing.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdBlockReason
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class MediationRewardInterceptor<L : Any, R : Any>(
    val mediationParams: MediationRewardInterceptorParams<L>
) {

    private val rewardListeners: MutableList<EventData<*>> = mutableListOf()
    private val rewardGiven = AtomicBoolean(false)
    /**
     * This is volatile because reset and the main-thread coroutine read and write it on different
     * threads.
     */
    @Volatile private var rewardListener: L? = null
    @Volatile var rewardItem: R? = null

    init {
        // The !! throws a NullPointerException if the ad has already been collected.
        val ad = mediationParams.weakRefOfAd.get()!!
        rewardListener = createRewardListener(ad)
        rewardItem = createRewardItem(ad)
        registerHandlers()
    }

    protected abstract fun createRewardListener(ad: Any): L?

    protected abstract fun createRewardItem(ad: Any): R?

    protected abstract fun deliverReward(listener: L?, item: R?)

    fun callRewardListenerManually() {
        // The values are checked here and again inside the coroutine, because reset on another
        // thread can clear them before it runs.
        if (rewardListener == null || rewardItem == null) return

        // Delivers the reward on the main thread if listener and item are still set.
        CoroutineScopes.sharedScope.launch(Dispatchers.Main) {
            if (rewardListener == null) return@launch
            if (rewardItem == null) return@launch

            grantReward(rewardListener, rewardItem)
            markRewardGiven()
        }
    }

    /**
     * reset runs right after delivery, so the listener and item are dropped once the reward is
     * handed over.
     */
    @Synchronized
    fun grantReward(listener: L?, rewardItem: R?) {
        deliverReward(listener, rewardItem)
        reset()
    }

    fun markRewardGiven() {
        // After grantReward both values are null but rewardGiven is still false. So this sets the
        // flag and calls reset a second time, which repeats release and unsubscribe.
        if (rewardGiven.get() && rewardListener == null && rewardItem == null) return
        rewardGiven.set(true)
        reset()
    }

    open fun reset() {
        rewardListener = null
        rewardItem = null
        mediationParams.release()
        mediationParams.eventBus?.unsubscribeAll(rewardListeners)
    }

    private fun registerHandlers() {
        // Handlers are subscribed only when a listener was created. Both force-close events route
        // to the same handler.
        if (rewardListener != null) {
            rewardListeners += EventData(
                AdEvent.BEFORE_AD_FORCE_CLOSED_TIME_LIMIT,
                ::beforeAdForceClose
            )
            rewardListeners += EventData(
                AdEvent.BEFORE_AD_FORCE_CLOSED_CLICK_THRESHOLD,
                ::beforeAdForceClose
            )
            rewardListeners += EventData(
                AdEvent.ON_AD_BLOCKED,
                ::onAdBlocked
            )
            mediationParams.eventBus?.subscribeAll(rewardListeners)
        }
    }
    fun isRewardGiven(): Boolean {
        return rewardGiven.get()
    }
    private fun beforeAdForceClose(displayedAdView: Any?) {
        callRewardListenerManually()
    }

    private fun onAdBlocked(reasons: Array<AdBlockReason>?) = when {
        // A block that includes a force-close reason keeps the listener and item so the
        // force-close handlers can still deliver. Any other block drops them without rewarding.
        AdBlockReasonHelper.hasForceCloseReason(reasons) -> { }
        else -> reset()
    }
}
