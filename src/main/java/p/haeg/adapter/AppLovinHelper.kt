/*
 * Reads data out of AppLovin MAX ad objects, mostly through reflection and the public MaxAd API.
 * The object holds mutable state: targetFieldName and fullscreenStateConstant. initFullscreenState
 * fills them from remote config, and injectStateIntoFullscreenAd then writes the constant into a
 * MaxFullscreenAdImpl. Bid responses and the is_native flag come from a
 * MaxAdapterResponseParameters resolved by ReflectionUtils at a given depth. Waterfall lookups
 * pick the first network response that matches the ad's network name or is loaded. Most methods
 * wrap their work in AdJsonUtils.runSafely or try/catch and fall back to null, false or the
 * APPLOVIN name.
 */
package p.haeg.adapter

import android.text.TextUtils
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxNetworkResponseInfo
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import org.json.JSONObject
import java.util.Locale
import android.os.Bundle

internal object AppLovinHelper {

    private const val FULLSCREEN_PACKAGE = "com.applovin.adview."
    /**
     * Fully qualified names of AppLovin full-screen activity classes; three of the four share the
     * adview package prefix.
     */
    val fullscreenActivityClasses = listOf(
        "${FULLSCREEN_PACKAGE}AppLovinFullscreenActivity",
        "${FULLSCREEN_PACKAGE}AppLovinFullscreenThemedActivity",
        "com.applovin.sdk.AppLovinWebViewActivity",
        "${FULLSCREEN_PACKAGE}AppLovinFullscreenImmersiveActivity"
    )

    /**
     * Both fields keep their defaults until initFullscreenState reads the config. The cache counts
     * as filled only once the constant is non-null, so the lookup repeats on every call while it
     * stays null.
     */
    private var targetFieldName: String = ""
    private var fullscreenStateConstant: Any? = null

    /**
     * Constructs a key for this ad.
     *
     * - If the response contains a `zone_id`, it is used directly as the key.
     * - Otherwise the key is generated in the format: `[ad_size]_[ad_type]`.
     */
    fun getZoneKey(jsonAd: JSONObject): String {
        val zoneId: String = jsonAd.optString("zone_id")
        return if (TextUtils.isEmpty(zoneId)) {
            // With no zone_id, ad_size "BANNER" and ad_type "REGULAR" give "banner_regular"; if
            // both keys are also missing, the result is "_".
            val adSize: String = jsonAd.optString("ad_size", "").lowercase(Locale.US)
            val adType: String = jsonAd.optString("ad_type", "").lowercase(Locale.US)
            "${adSize}_${adType}"
        } else {
            zoneId
        }
    }


    /**
     * Writes the remotely configured enum constant into the configured field
     * of the MaxFullscreenAdImpl found inside [adObject].
     */
    fun injectStateIntoFullscreenAd(adObject: Any?, mDepth: Int) {
        if (ClassChecker.isClassAvailable("com.applovin.impl.mediation.ads.MaxFullscreenAdImpl")) {
            // Called before the null check so that the first injection fills the cache.
            initFullscreenState()
            if (fullscreenStateConstant != null) {
                try {
                    ReflectionUtils.resolveByClass(
                        MaxFullscreenAdImpl::class.java,
                        adObject,
                        mDepth
                    )?.let {
                        // getDeclaredField searches only the resolved object's own runtime class.
                        // A blank or unknown name throws NoSuchFieldException, which is reported.
                        it.javaClass.getDeclaredField(targetFieldName).also { field ->
                            field.isAccessible = true
                            field.set(it, fullscreenStateConstant)
                        }
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            }
        }
    }


    /**
     * Reads the target field name and the nested enum class of MaxFullscreenAdImpl
     * from the remote config and caches the enum's first constant.
     */
    fun initFullscreenState() {
        if (fullscreenStateConstant == null) {
            val sdkName = AdRegistry.getInstance().getSdkName(AdSdk.MAX)
            AhConfig.secondaryHolder.getJsonObject("mm")
                .optJSONObject("v")?.optJSONObject(sdkName)
                ?.optJSONObject("es")?.let { jsonObject ->
                    targetFieldName = jsonObject.optString("p", "")
                    try {
                        fullscreenStateConstant =
                            Class.forName("com.applovin.impl.mediation.ads.MaxFullscreenAdImpl\$${jsonObject.optString("c","")}").enumConstants[0]
                    } catch (e: Exception) {
                        ErrorReporter.report(e)
                    }
                }
        }
    }



    fun isNativeAd(maxAd: Any?): Boolean {
        return AdJsonUtils.runSafely {
            getAdapterResponseParams(maxAd)
                ?.let { castToAdapterResponseParams( it)?.serverParameters }
                ?.getBoolean("is_native") ?: false
        } ?: false
    }

    fun getAdapterClassName(ad: MaxAd): String {
        return AdJsonUtils.runSafely {
            val waterfall = ad.waterfall
            // The predicate accepts either a name match or any loaded response, so the first
            // loaded entry can be chosen even when its network name differs from the ad's.
            waterfall?.networkResponses
                ?.firstOrNull { it.mediatedNetwork.name == ad.networkName || it.adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED }
                ?.let { networkResponse ->
                    val credentials = networkResponse.credentials
                    val mediated = networkResponse.mediatedNetwork
                    // A blank adapterClassName falls through to the credentials' "adapter_class",
                    // and then to the APPLOVIN name.
                    return@runSafely mediated.adapterClassName
                        .takeIf { !it.isBlank() }
                        ?: credentials?.getString("adapter_class")
                        ?: AdSdk.APPLOVIN.getName()
                }

            // Reached when there is no waterfall or no response matches.
            return@runSafely ad.networkName ?: AdSdk.APPLOVIN.getName()
        } ?: AdSdk.APPLOVIN.getName()
    }


    fun getBidResponse(ad: Any?): String? {
        return AdJsonUtils.runSafely {
            getAdapterResponseParams(ad)
                ?.let { castToAdapterResponseParams( it)?.bidResponse }
        }
    }

    fun getBidResponseForFormat(maxAd: Any?, adFormat: AdFormat): String? {
        return AdJsonUtils.runSafely {
            val adSettings = AdRegistry.getInstance().getAdapterConfig(AdSdk.APPLOVIN, adFormat) as AppLovinAdSettings
            // The depth comes from the APPLOVIN config for this format. A missing or differently
            // typed config makes the hard cast throw, which leaves the result to runSafely.
            val mdepth = adSettings.getSDKDepth().md
            getAdapterResponseParams(maxAd, mdepth.toInt())
                ?.let { castToAdapterResponseParams( it)?.bidResponse }
        }
    }

    /**
     * md is passed to ReflectionUtils.resolve as the depth; isNativeAd and getBidResponse use the
     * default of 3.
     */
    private fun getAdapterResponseParams(ad: Any?, md: Int = 3): Any? {
        if (ad == null) return null
        // Checked first so that the MaxAdapterResponseParameters class reference below is only
        // touched when the class is present.
        if (!ClassChecker.isClassAvailable("com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters")) return null
        return ReflectionUtils.resolve(
            AdObjectType.APPLOVIN_ADAPTER_RESPONSE_PARAMS,
            MaxAdapterResponseParameters::class.java,
            ad,
            md
        )
    }

    private fun castToAdapterResponseParams(params: Any?): MaxAdapterResponseParameters? {
        return if (params is MaxAdapterResponseParameters) {
            params
        } else {
            null
        }
    }

    /**
     * Uses the same matching as getAdapterClassName, but any exception gives null instead of a
     * fallback name.
     */
    fun getNetworkCredentials(ad: MaxAd): Bundle? = try {
        ad.waterfall?.networkResponses
            ?.firstOrNull { it.mediatedNetwork.name == ad.networkName || it.adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED }
            ?.credentials
    } catch (_: Exception) {
        null
    }

    /**
     * Retrieves the SDK key from the AppLovin SDK, passed through [AdUtils.encodeBase64].
     *
     * @return The resulting string, or null if it cannot be obtained.
     */
    fun getSdkKey(): String? {
        return AdJsonUtils.runSafely {
            if (ClassChecker.isClassAvailable("com.applovin.sdk.AppLovinSdk")) {
                val sdk = AppLovinSdk.getInstance(MibeFen.getContext())
                // sdkKey is the raw key; the encoding happens on the next line.
                val base64Encoded = sdk.sdkKey
                AdUtils.encodeBase64(base64Encoded)
            } else {
                null
            }
        }
    }

    fun getAdViewListener(adView:Any): Any? {
        return try {
            if(adView is MaxAdView){
                // Finds the MaxAdViewImpl field by its type name, then reads adListener from that
                // impl. Input that is not a MaxAdView, or any reflection error, gives null.
                val field = FieldAccessor.findFieldByType(adView::class.java, "MaxAdViewImpl")
                (FieldAccessor.getValue(adView, field) as MaxAdViewImpl?)?.let { impl ->
                    FieldAccessor.getValue(impl, FieldAccessor.findField(impl::class.java, "adListener"))
                }
            } else null
        } catch (_: Exception) {
            null
        }
    }

    fun toRevenueJson(ad: MaxAd?): JSONObject? {
        if (ad == null) return null
        val jsonObject = JSONObject()
        // JSONObject.put with a null value removes the key, so a null networkPlacement, dspName,
        // dspId or creativeId is absent from the output rather than stored as null.
        jsonObject.put("revenue", ad.revenue)
        jsonObject.put("precision", ad.revenuePrecision)
        jsonObject.put("networkName", ad.networkName)
        jsonObject.put("networkPlacement", ad.networkPlacement)
        jsonObject.put("dspName", ad.dspName)
        jsonObject.put("dspId", ad.dspId)
        jsonObject.put("creativeId", ad.creativeId)
        return jsonObject
    }
}
