/*
 * Calls a callback once a full-screen ad's activity, matched against configured class names, is on
 * screen. setup stores the format, names and callback. onAdNetworkViewShown checks the shown view,
 * then the foreground activity, and otherwise subscribes to foreground-activity changes until a
 * matching activity arrives. The subscription is removed when a match is reported and on reset.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.lang.ref.WeakReference

class AdActivityDisplayer  {

    /**
     * Null or empty makes containsDisplayActivity false, so onAdNetworkViewShown then does
     * nothing.
     */
    private var activityClassNames: List<String>? = emptyList()
    private var onActivityDisplayed: ((Activity) -> Unit)? = null
    private var adFormat: AdFormat? = null

    fun setup(
        adFormat: AdFormat,
        displayActivityClassNameList: List<String>?,
        onAdActivityDisplayed: ((Activity) -> Unit)?,
    ) {
        this.adFormat = adFormat
        this.activityClassNames = displayActivityClassNameList
        this.onActivityDisplayed = onAdActivityDisplayed
    }

    fun onAdNetworkViewShown(adNetworkView: Any?) {
        adFormat?.let { adFormat ->
            if (!adFormat.isFullScreenFormat()) return
            if (!containsDisplayActivity(activityClassNames)) return
            if (adNetworkView is Activity && ForegroundActivityManager.containsInActivityConfigList(adNetworkView, activityClassNames)) {
                onActivityDisplayed?.invoke(adNetworkView)
            } else {
                val currentActivity = ForegroundActivityManager.foregroundActivity
                if (ForegroundActivityManager.containsInActivityConfigList(currentActivity, activityClassNames)) {
                    onActivityDisplayed?.invoke(currentActivity!!)
                } else {
                    // Wait for the ad activity to come to the foreground
                    displayOnForeground()
                    // Read again after subscribing: if a matching activity is already in front,
                    // the subscription is removed and the callback fires now instead of waiting
                    // for an event.
                    val activity = ForegroundActivityManager.foregroundActivity
                    if (ForegroundActivityManager.containsInActivityConfigList(activity, activityClassNames)) {
                        observeForegroundActivity()
                        onActivityDisplayed?.invoke(activity!!)
                    }
                }
            }
        }
    }

    /**
     * Removes the foreground-change subscription, then clears what setup stored; setup must run
     * again before the next onAdNetworkViewShown can report anything.
     */
    fun reset() {
        observeForegroundActivity()
        activityClassNames = null
        onActivityDisplayed = null
        adFormat = null
    }

    private fun observeForegroundActivity() {
        SdkInternal.instance.dispatcher.unsubscribe(AdEvent.APP_ON_FOREGROUND_ACTIVITY_CHANGED, ::onForegroundActivityChanged)
    }

    private fun displayOnForeground() {
        // When ForegroundActivityManager.started() is false, no subscription is made and the
        // callback receives FieldAccessor.findTopActivity() immediately.
        if (ForegroundActivityManager.started()) {
            SdkInternal.instance.dispatcher.subscribe(AdEvent.APP_ON_FOREGROUND_ACTIVITY_CHANGED, ::onForegroundActivityChanged)
        } else {
            onActivityDisplayed?.invoke(FieldAccessor.findTopActivity())
        }
    }

    /**
     * Cleared references and non-matching activities are ignored; the first match unsubscribes and
     * fires the callback.
     */
    private fun onForegroundActivityChanged(weakRefActivity: WeakReference<Activity>?) {
        weakRefActivity?.get()?.let { activity ->
            if (ForegroundActivityManager.containsInActivityConfigList(activity, activityClassNames)) {
                observeForegroundActivity()
                onActivityDisplayed?.invoke(activity)
            }
        }
    }

    /**
     * True when at least one listed class name is available; a null or empty list, or one with no
     * available class, gives false.
     */
    fun containsDisplayActivity(activityClassNameList: List<String>?): Boolean {
        return activityClassNameList?.any { ClassChecker.isClassAvailable(it) } ?: false
    }
}
