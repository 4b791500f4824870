package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import java.util.Locale

/**
 * The Prebid config of an ad's format, for the Prebid adapters that hand their player config on to
 * it: the format's section of the Prebid object in the SDK config ("banner", "interstitial",
 * "rewarded", ...), read as the network settings (ad data, WebView and poller details) and the
 * player configs. The section is read when first asked for; release drops it, so the next call reads
 * the config as it is then.
 */
class InterstitialHelper(private val adParams: AdParams) {

    private var formatConfig: BannerConfigHolder? = null

    /**
     * Built on first use and then kept. Locale.US keeps the key fixed under any default locale, so
     * INTERSTITIAL always reads "interstitial".
     */
    private fun formatConfig(): BannerConfigHolder =
        formatConfig ?: BannerConfigHolder(
            AdRegistry.sdkConfigStore.getAdSdkConfig(AdSdk.PREBID),
            adParams.mediatorExtraData.adFormat.name.lowercase(Locale.US)
        ).also { formatConfig = it }

    /**
     * The network settings of the format; empty when the Prebid config has no such section.
     */
    fun getPlayerConfigStore(): AdNetworkConfig3 = formatConfig().getPlayerConfigStore()

    /**
     * Null when the format's section names no player for this data type and owner.
     */
    fun getPlayerConfig(adDataType: AdDataType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? =
        formatConfig().getPlayerConfig(adDataType, playerConfigOwner)

    /**
     * The next call rebuilds the section from whatever config is stored at that time.
     */
    fun release() {
        formatConfig = null
    }
}
