/*
 * Builds the adapter state for a Moloco native ad: createListener pairs a native event handler
 * with an ad wrapper bound to a weak reference to params.adData. When the ad is mediated through
 * MAX, loadAdObject searches adView for the NativeAd. Otherwise it returns adView as is.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.moloco.sdk.publisher.NativeAd
import java.lang.ref.WeakReference

class MolocoNativeAdapter(private val params: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams {
        return params
    }

    override fun createListener(): AdapterState {
        val data = JsonAdData()
        data.bindAdView(WeakReference(params.adData))
        return AdapterState(MolocoNativeEvents(), MolocoNativeAd(params.mediatorExtraData, data))
    }

    override fun loadAdObject(): Any? {
        return when (params.mediatorExtraData.getMediatorSdk()) {
            AdSdk.MAX -> loadMolocoNativeAd()
            else -> params.adView
        }
    }

    override fun createCachedAd(): Nothing? = null

    private fun loadMolocoNativeAd(): NativeAd? = if (ClassChecker.isClassAvailable("com.moloco.sdk.publisher.NativeAd")) {
        // A bid response found for adView is stored in params.adData and the mediator flag is set
        // to true; the run branch sets adData to null and the flag to false.
        AppLovinHelper.getBidResponse(params.adView)?.let {
            params.adData = it
            params.setMediatorFlag(true)
        } ?: run {
            params.adData = null
            params.setMediatorFlag(false)
        }
        // The search value comes from obj.md of the Moloco native config, falling back to 2 when
        // that config or field is absent.
        ReflectionUtils.findObject(
            AdObjectType.U5,
            com.moloco.sdk.publisher.NativeAd::class.java,
            params.adView,
            getNativeConfig()?.obj?.md ?: 2
        )
    } else null


    private fun getNativeConfig(): NativeAdResponse? = AdRegistry.getInstance().getConfig(
        AdSdk.MOLOCO, AdFormat.NATIVE
    ) as? NativeAdResponse
}
