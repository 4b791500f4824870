/*
 * Holds a myTarget banner for caching. createCachedAd installs a no-op banner handler on the
 * params and returns the network handler. loadAdObject wraps the view reflectively when the
 * mediator is MAX, GAM or AdMob, and otherwise returns it unchanged.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.ads.MyTargetView

class MyTargetBannerAdapter(private val params: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = params

    override fun createCachedAd(): AdListener2 {
        // No reader of a myTarget banner's own content: the handler of content handed over.
        params.adHandle = NoOpAdHandler(AdFormat.BANNER)
        return MyTargetBannerNetworkHandler(params)
    }

    override fun createListener(): AdapterState? = null

    override fun loadAdObject(): Any? {
        return when (params.mediatorExtraData.adSdk) {
            AdSdk.MAX,
            AdSdk.GAM,
            AdSdk.ADMOB -> createMyTargetAd()

            else -> params.adView
        }
    }

    private fun createMyTargetAd(): Any? {
        return if (ClassChecker.isClassPresent("com.my.target.ads.MyTargetView")) {
            // The registry config is cast to MyTargetFormatConfig, and its generic config md
            // guides the reflective wrap of the original adView.
            val config = AdRegistry.getInstance().getConfig(AdSdk.MYTARGET, AdFormat.BANNER) as MyTargetFormatConfig
            ReflectionUtils.wrap(
                type = AdObjectType.MYTARGET_BANNER_OBJECT,
                classNameName = MyTargetView::class.java,
                originalObject = params.adView,
                genericDetails = config.genericConfig.md
            )
        } else null
    }
}
