/*
 * Extracts creative data from a Bigo Ad object and keeps it on the instance. Banners get HTML
 * (MRAID) markup only. Other formats try VAST video markup first and fall back to HTML. Each
 * successful lookup sets the render and data types that the getters then report.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import sg.bigo.ads.api.Ad

internal class RewardedAdData4(
    val adFormat: AdFormat,
    val config: AdNetworkConfig,
    val dataRefId: RefIdParams
) : AdContentBase<Any>() {

    private var creativeId: String = ""
    private var renderType: CreativeType = CreativeType.UNKNOWN
    private var adDataType: AdDataType = AdDataType.UNKNOWN
    var htmlMarkup: String? = null
    private var videoMarkup: String? = null

    override fun bindAdView(adView: WeakReference<Any>) {
        // Once all three fields are set, extraction has already succeeded, so later binds reuse
        // the stored values instead of looking them up again.
        if (creativeId.isNotBlank() && renderType != CreativeType.UNKNOWN && adDataType != AdDataType.UNKNOWN) {
            return
        }
        if (adView.get() != null) {
            ClassChecker.checkClass("sg.bigo.ads.api.Ad")
            (adView.get() as? Ad)?.let { ad ->
                creativeId = ad.creativeId ?: ""
                if (adFormat == AdFormat.BANNER) {
                    loadHtml(ad)
                } else {
                    // A VAST miss leaves renderType and adDataType UNKNOWN, so HTML is tried next
                    // and decides them.
                    if (!loadVast(ad)) {
                        loadHtml(ad)
                    }
                }
            }
        }
    }

    override fun resolveMarkup(adView: Any?): String? {
        return resolveHtmlMarkup()
    }

    private fun loadHtml(ad: Ad): Boolean {
        // The key path is tried first and the reg path only when key gives null or blank, both
        // limited to md as the maximum lookup depth.
        htmlMarkup = fetchValue(dataRefId.mraidRefId, ad, config.getDataConfig().key, config.getDataConfig().md.toInt())
        if (htmlMarkup.isNullOrBlank()) {
            htmlMarkup = fetchValue(dataRefId.mraidRefId, ad, config.getDataConfig().reg, config.getDataConfig().md.toInt())
        }
        return if (!htmlMarkup.isNullOrBlank()) {
            renderType = CreativeType.HTML
            adDataType = AdDataType.MRAID
            true
        } else {
            false
        }
    }

    private fun loadVast(ad: Ad): Boolean {
        videoMarkup = fetchValue(dataRefId.vastRefId, ad, config.getVastDataConfig().key, config.getVastDataConfig().md.toInt())
        return if (!videoMarkup.isNullOrBlank()) {
            renderType = CreativeType.VIDEO
            adDataType = AdDataType.VAST
            true
        } else {
            false
        }
    }

    override fun getCreativeId(): String {
        return creativeId
    }

    override fun getAdType(): AdType2 {
        // Fixed for every instance, even when HTML was loaded instead of VAST.
        return AdType2.REWARDED_AD_VAST
    }

    override fun getAdDataType(): AdDataType = adDataType

    override fun getRenderType(): CreativeType = renderType

    override fun resolveHtmlMarkup(): String? {
        htmlMarkup = StringUtils.nullIfEmpty(htmlMarkup)
        return htmlMarkup
    }

    override fun getVideoMarkup(): String? = videoMarkup

    /**
     * Only the markup is cleared; creativeId and both types stay, so once all three are set, a
     * later bindAdView still returns early and does not reload it.
     */
    override fun clearMarkup() {
        htmlMarkup = null
        videoMarkup = null
    }

    override fun getData(): Void? = null

    override fun releaseResources() {
        // Nothing to release here
    }

    fun fetchValue(dataRefId: AdObjectType, ad: Ad, key: String, maxDeep: Int): String? {
        return AdapterLookup.lookup(dataRefId, ad, key, maxDeep)?.getObject() as String?
    }

}
