/*
 * Waits until an ad has been displayed and a target activity is found, then posts blocking events
 * on the event bus. reset() is the entry point: before onAdDisplayed() it only sets
 * foregroundPending, and show() later uses that flag to run reset() again. After display it checks
 * the stored activity, then the foreground one, against classNames, and if neither matches it
 * subscribes to foreground-activity changes until one does. destroy() unsubscribes and clears all
 * references and flags.
 */
package p.haeg.adapter

import android.app.Activity
import android.view.ViewGroup
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseAdBlocker(
    private val classNames: List<String>?,
    var eventBus: EventBus?
) : AdController {
    var adViewRef: WeakReference<Any>? = null
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Set when reset() runs before display or once blocking has started; show() reads it to run
     * reset() again.
     */
    private val foregroundPending = AtomicBoolean(false)
    private val adDisplayed = AtomicBoolean(false)

    override fun getContainer(): ViewGroup? =
        adViewRef?.get() as? ViewGroup

    override fun getDataType(): AdDataType =
        AdDataType.UNKNOWN

    override fun getAdInfoHolder(): AdInfoHolder? = null

    override fun isExpired(): Boolean =
        true

    open val adView: Any?
        get() = adViewRef?.get() ?: null

    override fun getConfig(): CreativeType =
        CreativeType.UNKNOWN

    override fun show(activity: Activity?) {
        if (activity != null) {
            this.activityRef = WeakReference(activity)
            if (foregroundPending.get()) reset()
        }
    }

    override fun destroy() {
        unsubscribeForeground()

        adViewRef?.let {
            (it.get() as? ViewGroup)?.setOnHierarchyChangeListener(null)
            it.clear()
        }

        activityRef?.clear()
        activityRef = null

        foregroundPending.set(false)
        adDisplayed.set(false)

        eventBus = null
    }

    protected fun notifyBeforeBlocking(activity: Activity) {
        // The callback runs the ON_AD_BLOCKING_ON_DISPLAY post through ClassChecker using the
        // stored activity reference, then sets foregroundPending so a later show() with an
        // activity repeats reset().
        eventBus?.postWithCallback(AdEvent.BEFORE_AD_BLOCKING_ON_DISPLAY, activity) {
            ClassChecker.runWithActivity(
                reference = this.activityRef,
                task = AdTask {
                    eventBus?.post(AdEvent.ON_AD_BLOCKING_ON_DISPLAY, true)
                },
                skipRegistry = true
            )
            foregroundPending.set(true)
        }
    }

    override fun setMetadata(tag: String?) {}

    override fun canHandle(params: AdRequest3?): Boolean {
        return false
    }

    override fun onAdDisplayed() {
        adDisplayed.set(true)
    }

    override fun reset() {
        if (!adDisplayed.get()) {
            foregroundPending.set(true)
            return
        }

        // Falls back to the foreground activity when none was stored or the stored one has been
        // collected.
        if (activityRef?.get() == null) {
            activityRef = WeakReference<Activity>(ForegroundActivityManager.instance.getForegroundActivity())
        }

        // If the stored activity is not a target, the current foreground activity gets a second
        // check. For example, a non-target stored activity with a target foreground activity
        // starts blocking on that second check.
        if (!handleActivityReference(activityRef)) {
            val newRef = WeakReference<Activity>(ForegroundActivityManager.instance.getForegroundActivity())
            activityRef = newRef

            if (!handleActivityReference(newRef)) {
                // With no match yet, every foreground change retries handleActivityReference.
                MibeFenInternal.instance.dispatcher.subscribe(
                    AdEvent.APP_ON_FOREGROUND_ACTIVITY_CHANGED,
                    ::onForegroundActivityChanged
                )
            }
        }
    }

    private fun onForegroundActivityChanged(ref: WeakReference<Activity>?) {
        activityRef = ref
        handleActivityReference(ref)
    }

    /**
     * @return true if block execution was started , otherwise false
     */
    private fun handleActivityReference(weakReference: WeakReference<Activity>?): Boolean {
        weakReference?.get()?.let { activity ->
            if (ForegroundActivityManager.instance.isTargetActivity(activity, classNames)) {
                // Unsubscribing first stops later foreground changes from starting blocking again.
                unsubscribeForeground()
                notifyBeforeBlocking(activity)
                return true
            }
        }
        return false
    }

    private fun unsubscribeForeground() {
            MibeFenInternal.instance.dispatcher.unsubscribe(
                AdEvent.APP_ON_FOREGROUND_ACTIVITY_CHANGED,
                ::onForegroundActivityChanged
            )
    }

    fun getActivity(): Activity? { return activityRef?.get() }

    override fun isLoaded(): Boolean =
        true
}
