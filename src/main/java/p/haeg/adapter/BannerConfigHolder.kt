package p.haeg.adapter

import org.json.JSONObject

/**
 * One format's section of the Prebid config (BaseConfigModel), the base of the banner, interstitial
 * and rewarded section configs; it also gives the section as the network settings (ad data, WebView
 * and poller details) and player configs that the Prebid adapters read through PlayerConfigProvider.
 */
open class BannerConfigHolder(config: JSONObject?, key: String?) : BaseConfigModel(config, key), PlayerConfigProvider {

    /**
     * json is already set here, because the base constructor has run. A section that gives no
     * parsed settings gets empty ones, so this is never null.
     */
    private val settings: AdNetworkConfig3 = AdNetworkConfig3.parse(json) ?: AdNetworkConfig3()

    /**
     * The network settings of the section; empty when the config has no such section.
     */
    override fun getPlayerConfigStore(): AdNetworkConfig3 = settings
}
