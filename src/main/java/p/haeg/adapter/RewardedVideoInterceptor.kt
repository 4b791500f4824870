/*
 * Intercepts rewards for IronSource rewarded-video ads. The reward listener is pulled out of the
 * ad object by reflection, using ri_md when the adapter config is an RiConfigSource. A reward is
 * delivered by calling onRewardedVideoAdRewarded on that listener, and nothing happens when the
 * listener is null. The factory returns an instance only when ClassChecker reports the listener
 * class as available.
 */
package p.haeg.adapter

import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener

class RewardedVideoInterceptor(mediationRewardInterceptorParams: MediationRewardInterceptorParams<RewardedVideoSmashListener>) :
    MediationRewardInterceptor<RewardedVideoSmashListener, Unit>(mediationRewardInterceptorParams) {

    override fun createRewardItem(ad: Any) {
        validateAd(ad)
    }

    override fun createRewardListener(ad: Any): RewardedVideoSmashListener? {
        val config = mediationParams.adapterConfig as? RiConfigSource
        // A config that is not an RiConfigSource passes null instead of the ri_md value.
        return ReflectionUtils.extractListener(RewardedVideoSmashListener::class.java, ad, config?.getRiMd())
    }

    override fun deliverReward(
        rewardListener: RewardedVideoSmashListener?,
        rewardItem: Unit?
    ) {
        rewardListener?.onRewardedVideoAdRewarded()
    }

    fun validateAd(ad: Any) {

    }

    companion object InterceptorFactory {
        fun create(params: MediationRewardInterceptorParams<RewardedVideoSmashListener>): RewardedVideoInterceptor? {
            return if (ClassChecker.isClassAvailable("com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener")) {
                RewardedVideoInterceptor(params)
            } else {
                null
            }
        }
    }
}
