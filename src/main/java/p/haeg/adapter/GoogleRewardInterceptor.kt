/*
 * Intercepts Google rewarded-ad rewards. createRewardListener finds, by reflection, the listener
 * already held inside the ad, keeps it, and returns a replacement that forwards each reward to it
 * and then marks the reward as given. The replacement is also written into the listener-typed
 * fields of the object that held the original. The reward item is loaded on the IO dispatcher, and
 * reset clears the kept listener.
 */
package p.haeg.adapter

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GoogleRewardInterceptor(
    mediationRewardInterceptorParams: MediationRewardInterceptorParams<OnUserEarnedRewardListener>
) : MediationRewardInterceptor<OnUserEarnedRewardListener, RewardItem>(mediationRewardInterceptorParams) {

    /**
     * Volatile so that a clear from reset is seen by the replacement listener when it runs on
     * another thread.
     */
    @Volatile
    private var rewardListener2: OnUserEarnedRewardListener? = null

    override fun deliverReward(rewardListener: OnUserEarnedRewardListener?, rewardItem: RewardItem?) {
        // Nothing is delivered unless both a listener and an item are present.
        if (rewardItem != null && rewardListener != null) {
            rewardListener.onUserEarnedReward(rewardItem)
        }
    }

    override fun createRewardItem(ad: Any): RewardItem? {
        // The reward item is read on the IO dispatcher and stored later; callers always receive
        // null here.
        mediationParams.coroutineScope.launch(Dispatchers.IO) {
            rewardItem = (ad as? RewardedAd)?.rewardItem
        }
        return null
    }

    override fun createRewardListener(ad: Any): OnUserEarnedRewardListener {
        // The depth comes from the GAM rewarded config, or else from the generic network config's
        // object details; it is null when neither applies.
        val rt = ReflectionUtils.findResult(
            type = AdObjectType.UNCACHEABLE,
            clazz = OnUserEarnedRewardListener::class.java,
            nativeObject = ad,
            maxDepth = (mediationParams.adapterConfig as? GamRewardedConfig)?.genericConfig2?.md ?: (mediationParams.adapterConfig as? AdNetworkConfig4)?.objectDetails()?.md,
        )
        // If no listener was found, this is null, and the replacement only marks the reward as
        // given.
        rewardListener2 = rt?.obj as OnUserEarnedRewardListener?
        return OnUserEarnedRewardListener { item ->
            AdJsonUtils.runSafely {
                // The original listener is called first, then the reward is marked as given.
                rewardListener2?.onUserEarnedReward(item)
            }
            markRewardGiven()
        }.apply {
            // Swap the original listener held by the parent object for this intercepting one
            rt?.parent?.javaClass?.declaredFields?.forEach {
                it.isAccessible = true
                if (it.type == OnUserEarnedRewardListener::class.java) {
                    it.set(rt.parent, this)
                }
            }
        }
    }

    override fun reset() {
        super.reset()
        // Drops the kept listener after the base reset, so later rewards are no longer forwarded
        // to it.
        rewardListener2 = null
    }

    companion object Factory {
        fun createIfAvailable(
            mediationRewardInterceptorParams: MediationRewardInterceptorParams<OnUserEarnedRewardListener>
        ): GoogleRewardInterceptor? {
            // Both Google classes must be on the classpath; otherwise no interceptor is created.
            return if (ClassChecker.isClassPresent("com.google.android.gms.ads.OnUserEarnedRewardListener") &&
                ClassChecker.isClassPresent("com.google.android.gms.ads.rewarded.RewardedAd")
            ) {
                GoogleRewardInterceptor(mediationRewardInterceptorParams)
            } else {
                null
            }
        }
    }
}
