package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Holds the AppLovin rewarded ad of a mediation: the ad object is the mediation's ad view, and its
 * controller is ApplovinRewardedWrapper, which reads the ad's JSON through the content handle made
 * here (as deep as the config's "obj" depth) and watches its player. No listener is made.
 */
internal class AppLovinRewardedAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): AdListener2 {
        // The cast throws if the registry holds a config of another type for AppLovin rewarded
        // ads.
        val config = AdRegistry.getConfig(AdSdk.APPLOVIN, AdFormat.REWARDED) as AdSdkAdapterHolder
        // The search depth is picked by the mediation serving the ad, as well as by the format.
        val md = config.getMdConfig().getActualMd(adNetworkParams.mediatorExtraData.mediationSdk, AdFormat.REWARDED)
        // Set before ApplovinRewardedWrapper is made, so the params it gets carry the handle. The
        // handle holds the view only weakly.
        adNetworkParams.adHandle = VastAdIdentifier(md).apply { trackAdView(WeakReference(adNetworkParams.adView)) }
        return ApplovinRewardedWrapper(adNetworkParams)
    }

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? = adNetworkParams.adView
}
