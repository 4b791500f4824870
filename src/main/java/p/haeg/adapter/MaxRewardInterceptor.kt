/*
 * Delivers rewards for MAX rewarded ads to the app's listener. createRewardItem finds the
 * MediationAdapterBase inside the ad, then the MaxReward inside that adapter. Both searches use
 * reflection, with md values from the adapter config. createRewardListener reads the listener from
 * a weak reference. deliverReward calls onUserRewarded with the MaxAd that is still referenced.
 * The factory builds an interceptor only when all three AppLovin classes are present.
 */
package p.haeg.adapter

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.adapters.MediationAdapterBase

internal class MaxRewardInterceptor(
    mediationRewardInterceptorParams: MediationRewardInterceptorParams<MaxRewardedAdListener>,
) : MediationRewardInterceptor<MaxRewardedAdListener, MaxReward>(mediationRewardInterceptorParams) {

    override fun createRewardItem(ad: Any): MaxReward? {
        // The inner search finds the adapter using the SDK-depth md value, and the outer search
        // finds the reward inside it using the md config value. When the config is not an
        // AdSdkAdapterHolder, both values are null.
        return ReflectionUtils.findByType(
            AdObjectType.UNCACHEABLE,
            MaxReward::class.java,
            ReflectionUtils.findByType(
                AdObjectType.UNCACHEABLE,
                MediationAdapterBase::class.java,
                ad,
                (mediationParams.adapterConfig as? AdSdkAdapterHolder)?.getSDKDepth()?.md
            ),
            (mediationParams.adapterConfig as? AdSdkAdapterHolder)?.getMdConfig()?.md
        )
    }

    override fun createRewardListener(ad: Any): MaxRewardedAdListener? {
        return mediationParams.listenerReference?.let {
            it.get() as MaxRewardedAdListener?
        }
    }

    override fun deliverReward(rewardListener: MaxRewardedAdListener?, rewardItem: MaxReward?) {
        // No callback happens when the reward, the ad or the listener is null, for example after
        // the ad's weak reference has been cleared.
        rewardItem?.let { reward ->
            (mediationParams.weakRefOfAd.get() as? MaxAd)?.let { ad ->
                rewardListener?.onUserRewarded(ad, reward)
            }
        }
    }

    companion object MaxRewardInterceptorFactory {
        fun createInterceptor(
            mediationRewardInterceptorParams: MediationRewardInterceptorParams<MaxRewardedAdListener>,
        ): MaxRewardInterceptor? {
            if (p.haeg.adapter.ClassChecker.isClassAvailable("com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener") &&
                p.haeg.adapter.ClassChecker.isClassAvailable("com.applovin.mediation.MaxReward") &&
                p.haeg.adapter.ClassChecker.isClassAvailable("com.applovin.mediation.adapters.MediationAdapterBase")
            ) {
                return MaxRewardInterceptor(mediationRewardInterceptorParams)
            }
            return null
        }
    }
}
