/*
 * Tracks a rewarded full-screen ad on top of the time-limit base class and reports when it shows
 * in an activity or a dialog. A session is kept only when a positive time limit is set for the ad
 * network.
 */
package p.haeg.adapter

import android.app.Activity
import android.app.Dialog
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.max

internal class RewardedAdTracker(
    eventBus: EventBus?,
    coroutineScope: CoroutineScope,
    mediation: AdSdk,
    adNetwork: AdSdk,
    classNameList: List<String>,
    private val adUnitId: String?,
    getForegroundClosableObject: (() -> Any?)?
) : FullscreenAdTimeLimit(
    eventBus,
    coroutineScope,
    mediation,
    adNetwork,
    AdFormat.REWARDED,
    classNameList,
    getForegroundClosableObject
) {

    /**
     * The listener is called on the main dispatcher after the base class has handled the activity,
     * and a null adUnitId is sent as an empty string.
     */
    override fun onAdDisplayActivity(activity: Activity?) {
        super.onAdDisplayActivity(activity)
        activity?.let {
            coroutineScope.launch(Dispatchers.Main) {
                MibeFenInternal.rewardedAdDisplayListener?.onRewardedAdDisplayedByActivity(
                    it, adNetwork, adUnitId ?: ""
                )
            }
        }
    }

    override fun create(onDoneCallback: () -> Unit): AdEventTracker? {
        val createdAdSession = super.create(onDoneCallback)

        if (createdAdSession != null) {
            // Time limit configured for this ad network; no limit when missing
            val timeout = MibeFenInternal.stateTracker.rewardedTimeLimits?.get(adNetwork)?.toLong() ?: 0L
            // When the ULTS setting is on for rewarded ads, the dismissed timeout is ignored.
            val dismissedTimeout = if (AhConfig.settings()
                    .shouldUseUlts(AdFormat.REWARDED)
            ) 0L else adSession.dismissedTimeout()

            if (timeout > 0) {
                // The larger value wins: a 5000 limit with an 8000 dismissed timeout gives 8000,
                // and with the ULTS setting on it gives 5000.
                this.publisherTimeout = max(timeout, dismissedTimeout)
                if (MibeFenInternal.rewardedAdDisplayListener != null || publisherTimeout > 0L) {
                    return createdAdSession
                }
            }
        }
        return null
    }

    override fun onAdDisplayDialog(dialog: Dialog?) {
        super.onAdDisplayDialog(dialog)
        dialog?.let {
            coroutineScope.launch(Dispatchers.Main) {
                MibeFenInternal.rewardedAdDisplayListener?.onRewardedAdDisplayedByDialog(
                    it, adNetwork, adUnitId ?: ""
                )
            }
        }
    }

}
