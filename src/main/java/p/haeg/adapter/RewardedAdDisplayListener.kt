package p.haeg.adapter

import android.app.Activity
import android.app.Dialog
import com.mibefen.sdk.engine.AdSdk

/**
 * Hears, on the main thread, that a rewarded ad of [AdSdk] and ad unit is shown by an activity or a
 * dialog (MibeFenInternal.rewardedAdDisplayListener, told by RewardedAdTracker).
 */
interface RewardedAdDisplayListener {
    /**
     * Called on the main thread each time a rewarded ad is shown. adUnitId is the ad unit that was
     * shown.
     */
    fun onRewardedAdDisplayedByActivity(activity: Activity, adNetwork: AdSdk, adUnitId: String)

    fun onRewardedAdDisplayedByDialog(dialog: Dialog, adNetwork: AdSdk, adUnitId: String)
}
