/*
 * Creates the Chartboost adapter after choosing its ad data. When the params report isReady,
 * ChartboostVideoAdapter is loaded from adData. Otherwise ChartboostBannerAdData, built from the
 * Chartboost banner config, is loaded from the ad view. The chosen data is stored as the params'
 * ad handle.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class ChartboostAdNetworkFactory : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        // The banner-format config is read on both paths, with a plain cast that throws when it is
        // absent or of another type.
        val adConfig =
            AdRegistry.getInstance()
                .getConfig(AdSdk.CHARTBOOST, AdFormat.BANNER) as ChartboostAdConfig
        val adData: AdContentBase<out Any>
        if (adNetworkParams.isReady()) {
            adData = ChartboostVideoAdapter().apply {
                loadFromAdView(WeakReference<Any>(adNetworkParams.adData))
            }
        } else {
            adData = ChartboostBannerAdData(adConfig).apply {
                loadFromAdView(WeakReference<Any>(adNetworkParams.adView))
            }
        }
        adNetworkParams.adHandle = adData
        // This when is used as an expression without an else, so these four are every AdDataType
        // value; each gives ChartboostAdapter.
        return when (adData.getAdDataType()) {
            AdDataType.UNKNOWN, AdDataType.JSON, AdDataType.VAST, AdDataType.MRAID -> ChartboostAdapter(
                adNetworkParams
            )
        }
    }
}
