package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The content handle of a shown GAM banner whose ad is a Google native ad (AdUnitFactory): the
 * ad's JSON, found as UnifiedNativeSource finds it, with the GAM native config's JSON details under
 * the reflection ids' JSON id, in the ad object handed in (else in the view given here). Its data
 * is JSON once the JSON was found.
 */
class AdMobGamNativeAdExtractor(
    adView: Any?,
    private val adFormat: AdFormat,
    private val reflectionId: AdmobGamNativeAdReflectionIds,
) : AdContentBase<JSONObject>() {

    private val adViewRef = WeakReference(adView)

    private var json: JSONObject? = null

    override fun loadFromView(adView: WeakReference<Any>) {
        // The ad handed to this load wins over the view given at construction; when both referents
        // are gone, json keeps whatever an earlier load left.
        val ad = adView.get() ?: adViewRef.get() ?: return
        // Without a GAM native config nothing is searched and json is left unchanged.
        val config = AdRegistry.getConfig(AdSdk.GAM, AdFormat.NATIVE) as? GamNativeAdConfig ?: return
        val details = config.jsonDetails()
        json = JsonExtractor.extract(
            reflectionId.jsonReflectionId, ad, details.me, details.keys, details.getActualMd(AdSdk.GAM, adFormat)
        )
    }

    override fun getData(): JSONObject? = json

    /**
     * Follows the last successful assignment of json: JSON only while json is non-null.
     */
    override fun dataType(): AdDataType = if (json != null) AdDataType.JSON else AdDataType.UNKNOWN
}
