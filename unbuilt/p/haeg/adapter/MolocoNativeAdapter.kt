package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.moloco.sdk.publisher.NativeAd
import java.lang.ref.WeakReference

class MolocoNativeAdapter(private val params: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams {
        return params
    }

    override fun createListener(): AdapterState<Any> {
        val data = JsonAdData()
        data.bindAdView(WeakReference(adNetworkParams.adData))
        return AdapterState(MolocoNativeEvents(), MolocoNativeAd(adNetworkParams.mediatorExtraData, data))
    }

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.getMediatorSdk()) {
            AdSdk.MAX -> loadMolocoNativeAd()
            else -> adNetworkParams.adView
        }
    }

    override fun createCachedAd(): Nothing? = null

    private fun loadMolocoNativeAd(): NativeAd? = if (ClassChecker.isClassAvailable("com.moloco.sdk.publisher.NativeAd")) {
        AppLovinHelper.instance.getBidResponse(adNetworkParams.adView)?.let {
            adNetworkParams.adData = it
            adNetworkParams.mediatorFlag = true
        } ?: run {
            adNetworkParams.adData = null
            adNetworkParams.mediatorFlag = false
        }
        ReflectionUtils.findObject(
            AdObjectType.U5,
            com.moloco.sdk.publisher.NativeAd::class.java,
            adNetworkParams.adView,
            getNativeConfig()?.objConfig?.md ?: 2
        )
    } else null


    private fun getNativeConfig(): NativeAdResponse? = AdRegistry.getInstance().getConfig(
        AdSdk.MOLOCO, AdFormat.NATIVE
    ) as? NativeAdResponse
}
