package p.haeg.adapter

import com.yandex.mobile.ads.banner.BannerAdView

import java.lang.ref.WeakReference

class YandexBannerHandler(
    private val config: AdNetworkConfig2?,
) : AdContentBase<Any>(), YandexBannerParser {

    private var structureData: Any? = null
    private var htmlContent: String? = null
    private var creativeId: String = ""
    private var dataType: CreativeType = CreativeType.UNKNOWN


    override fun bindAdView(adView: WeakReference<Any>) {
        // Try parsing structure data first when available.
        if (structureData == null &&
            ClassChecker.isAvailable("com.yandex.mobile.ads.banner.BannerAdView")
        ) {
            // If the view is not a BannerAdView, nothing is parsed and all fields keep their
            // current values.
            val bannerView = adView.get() as? BannerAdView ?: return

            // 1) If config provides structure details, attempt to parse that first.
            config?.let { cfg ->
                cfg.internalDataDetails?.let { details ->
                    val result = AdapterLookup.lookup(
                        AdObjectType.YANDEX_BANNER_STRUCTURE_DATA,
                        bannerView,
                        details.key,
                        details.md
                    )
                    (result?.`object` as? String)?.let { raw ->
                        val parsed = parseStructureData(raw, cfg)
                        // The tag, media type, JSON and creative ID all come from the same parsed
                        // structure, so they describe one creative. A missing creative ID becomes
                        // an empty string.
                        htmlContent = parsed.tag
                        dataType = parsed.adMediaType
                        structureData = parsed.json
                        creativeId = parsed.creativeID ?: ""
                    }
                }
            }

            // 2) If no structure was parsed, try BANNER_DATA only if config requested it.
            if (structureData == null) {
                // This runs only when the structure path produced nothing. Banner data alone never
                // sets htmlContent, so getData returns null for this HTML case.
                config?.dataDetails?.let { details ->
                    val result = AdapterLookup.lookup(
                        AdObjectType.YANDEX_BANNER_DATA,
                        bannerView,
                        details.key,
                        details.md
                    )
                    // Only the presence of banner data is recorded; it marks the creative as HTML.
                    structureData = if (result?.`object` != null) {
                        dataType = CreativeType.HTML
                        Unit
                    } else {
                        null
                    }
                }
            }
        }
    }

    override fun destroy() {
        // no-op
    }

    /**
     * creativeId is cleared here as well, so getCreativeId returns an empty string after a
     * reset.
     */
    override fun reset() {
        structureData = null
        htmlContent = null
        creativeId = ""
        dataType = CreativeType.UNKNOWN
    }

    override fun getCreativeType(): CreativeType {
        return dataType
    }

    override fun getAdFormat(): AdType2? {
        // Only NORMAL creatives report a format. HTML and UNKNOWN creatives return null.
        return if (dataType == CreativeType.NORMAL) AdType2.NATIVE_BANNER_AD else null
    }

    override fun getCreativeId(): String {
        return creativeId
    }

    override fun getData(): Any? {
        // HTML creatives expose the tag string, and all other types expose the structure JSON, or
        // Unit when only banner data was found.
        return if (isHtml()) {
            htmlContent
        } else {
            structureData
        }
    }

    fun isHtml(): Boolean {
        return dataType == CreativeType.HTML
    }
}
