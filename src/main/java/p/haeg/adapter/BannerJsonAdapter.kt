/*
 * Holds the JSON of a banner creative and serves its ct, request id and markup, typed as MRAID
 * data with HTML media. The constructor loads the AdSdk.FACEBOOK banner config from AdRegistry,
 * and reload reads it again. bindAdView uses that config's methods, keys and md keys to pull JSON
 * from the view, and clear drops only the JSON.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONObject

internal class BannerJsonAdapter(private val mediationSdk: AdSdk) :
    AdContentBase<Any>() {

    private var adapter: BannerConfig? = null
    private var bannerJson: JSONObject? = null
    override fun dataType(): AdDataType = AdDataType.MRAID
    override fun getMediaType(): CreativeType = CreativeType.HTML
    /**
     * The creative id (ct) falls back to an empty string when no JSON is bound, while requestId and markup stay
     * null.
     */
    override fun getCt(): String = bannerJson?.optString("ct") ?: ""
    /**
     * optString gives an empty string, not null, for a missing key, so null here only means no
     * JSON is bound.
     */
    override fun getRequestId(): String? = bannerJson?.optString("request_id")
    override fun getMarkup(): String? = bannerJson?.optString("markup")

    init {
        loadAdapter()
    }

    override fun bindAdView(adView: WeakReference<Any>) {
        adapter?.let {
            // Without a loaded config nothing is extracted and any earlier JSON stays in place.
            bannerJson = JsonExtractor.extractJson(
                objectType = AdObjectType.FACEBOOK_BANNER_JSON,
                ad = adView.get(),
                methods = it.dataConfig.me,
                keys = it.dataConfig.keys,
                mdKeys = it.dataConfig.getActualMd(
                    mediationSdk,
                    AdFormat.BANNER
                )
            )
        }
    }

    override fun reload() {
        loadAdapter()
    }

    override fun clear() {
        bannerJson = null
    }

    override fun getData(): JSONObject? {
        return bannerJson
    }


    private fun loadAdapter() {
        val adRegistry = AdRegistry.getInstance()
        adapter = adRegistry.getConfig(AdSdk.FACEBOOK, AdFormat.BANNER) as BannerConfig
    }

}
