/*
 * Connects a PubMatic OpenWrap rewarded ad to the Google rewarded ad it mediates, and produces the
 * load and full-screen callbacks that forward Google events to the publisher's listener. The
 * constructor holds the three objects only through weak references. resolveLoadCallback reads them
 * back and goes through createLoadCallback, which first binds the full-screen callback and then
 * builds the load callback. Callbacks the handler creates itself are kept in loadCallback and
 * fullScreenCallback, and clearReferences drops all of it.
 */
package p.haeg.adapter

import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.pubmatic.sdk.rewardedad.POBRewardedAd
import com.pubmatic.sdk.rewardedad.POBRewardedAd.POBRewardedAdListener
import java.lang.ref.WeakReference

class MediatorHandler(
    openWrapDFPAd: POBRewardedAd,
    gamRewardedAd: RewardedAd?,
    publisherAdListener: POBRewardedAdListener?
) {

    @JvmField
    var loadCallback: RewardedAdLoadCallback? = null
    @JvmField
    var fullScreenCallback: FullScreenContentCallback? = null

    /**
     * These weak references let the ads and listener be collected; once any of the three is gone,
     * resolveLoadCallback returns null.
     */
    @JvmField
    var openWrapAdRef: WeakReference<POBRewardedAd>? = WeakReference(openWrapDFPAd)
    @JvmField
    var gamAdRef: WeakReference<RewardedAd>? = WeakReference(gamRewardedAd)
    @JvmField
    var listenerRef: WeakReference<POBRewardedAdListener>? =
        WeakReference(publisherAdListener)

    fun resolveLoadCallback(): RewardedAdLoadCallback? {
        val poBRewardedAd = openWrapAdRef?.get()
        val ad = gamAdRef?.get()
        val listener = listenerRef?.get()
        return createLoadCallback(poBRewardedAd, ad, listener)
    }

    fun bindFullScreenCallback(
        openWrapDFPAd: POBRewardedAd,
        gamAd: RewardedAd?,
        publisherAdListener: POBRewardedAdListener?
    ) {
        val wrapperCallback = ReflectionUtils.resolveObject(
            AdObjectType.UNCACHEABLE,
            FullScreenContentCallback::class.java,
            openWrapDFPAd,
            4
        )
        // If a FullScreenContentCallback is found on the OpenWrap ad, it is left in place; the
        // adapter is installed on the Google ad only when none is found.
        if (wrapperCallback == null && gamAd != null) {
            fullScreenCallback = FullScreenCallbackAdapter(publisherAdListener, openWrapDFPAd)
            gamAd.fullScreenContentCallback = fullScreenCallback
        }
    }

    fun clearReferences() {
        openWrapAdRef?.clear()
        gamAdRef?.clear()
        listenerRef?.clear()

        loadCallback = null
        fullScreenCallback = null
    }

    fun createLoadCallback(
        openWrapDFPAd: POBRewardedAd?,
        gamAd: RewardedAd?,
        publisherAdListener: POBRewardedAdListener?
    ): RewardedAdLoadCallback? {
        // All three must be present; otherwise no callback is built and nothing is bound.
        if (openWrapDFPAd != null && gamAd != null && publisherAdListener != null) {
            bindFullScreenCallback(openWrapDFPAd, gamAd, publisherAdListener)
            return buildLoadCallback(openWrapDFPAd, publisherAdListener)
        }
        return null
    }

    fun buildLoadCallback(
        openWrapDFPAd: POBRewardedAd,
        publisherAdListener: POBRewardedAdListener?
    ): RewardedAdLoadCallback {
        var wrapperCallback = ReflectionUtils.resolveObject(
            RewardedAdLoadCallback::class.java,
            openWrapDFPAd,
            1
        )
        // Only a newly created adapter is stored in loadCallback; a callback resolved from the
        // OpenWrap ad is returned without being kept.
        if (wrapperCallback == null) {
            wrapperCallback = RewardedLoadCallbackAdapter(publisherAdListener, openWrapDFPAd)
            loadCallback = wrapperCallback
        }
        return wrapperCallback
    }
}
