/*
 * Pulls MRAID HTML content and a click URL out of an AdMob-served ad, using the AdMob config from
 * AdRegistry. extractContent searches the given object with that config, keeps the part of the
 * first regex match after "=", and caches it. resolveClickUrl prefers the SCAR redirect tag and
 * otherwise reads a JSON value from the held ad view. refresh only reloads the config, while
 * release drops the SCAR data and the cached URL but keeps the content.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import java.util.regex.Pattern

class MraidDataExtractor(
    val mediatorSdk: AdSdk,
    val adFormat: AdFormat,
    val objectRefId: AdObjectType,
    private var scarRedirectData: AdError2?
) : AdContentBase<Any>() {
    private var adContent = ""
    private var cachedUrl: String? = null
    private var adMobConfig: AdMobConfig? = null

    init {
        // Loaded before any lookup; the unchecked cast in loadConfig throws for a null config or
        // one of another type.
        loadConfig()
    }

    override fun resolveClickUrl(adView: WeakReference<Any>) {
        // An already resolved URL is kept; release clears it so that the next call resolves again.
        if (!cachedUrl.isNullOrBlank()) return
        val scarUrl = scarRedirectData?.getRawTag()?.takeIf { it.isNotBlank() }
        if (scarUrl != null) {
            cachedUrl = scarUrl
            return
        }
        adMobConfig?.getUrlDetails()?.let { urlData ->
            val result = JsonExtractor.extract(
                objectRefId, adView.get(), urlData.getMe(),
                urlData.getKeys(), urlData.getActualMd(mediatorSdk, adFormat)
            )
            // An empty value leaves cachedUrl null, so a later call tries again.
            cachedUrl = result?.optString(urlData.getValue())?.takeIf { it.isNotEmpty() }
        }
    }

    override fun getDataType(): AdDataType {
        return AdDataType.MRAID
    }

    override fun getContentType(): CreativeType {
        return CreativeType.HTML
    }

    override fun getData(): Void? {
        return null
    }

    override fun getContent(): String {
        return adContent
    }

    override fun extractContent(objectToSearchIn: Any?): String {
        // Content is found once per instance, and release does not clear it.
        if (adContent.isNotBlank()) return adContent
        val details = adMobConfig?.extractAdContent(objectToSearchIn, mediatorSdk, adFormat)
        details?.let {
            adContent = extractReg(it).orEmpty()
        }
        return adContent
    }

    override fun getAdUrl() = AdJsonUtils.decodeUrlSafe(cachedUrl)

    /**
     * Returns the text after the first "=" in the first regex match, e.g. "k=v" gives "v"; a match
     * with no "=" or an empty value gives null.
     */
    fun extractReg(from: String): String? {
        adMobConfig?.getContentRegexDetails()?.getReg()?.let {
            val patternR = Pattern.compile(it)
            for (i in 0..10) {
                if (patternR.matcher(from).find()) {
                    val matcherR = patternR.matcher(from)
                    if (matcherR.find()) {
                        // Splitting on every "=" means "k=v=w" gives "v".
                        return matcherR.group(0)?.split(Regex("="))?.dropLastWhile { part -> part.isEmpty() }
                            ?.toTypedArray()?.getOrNull(1)
                    } else {
                        return null
                    }
                }
            }
        }
        return null
    }

    override fun refresh() {
        loadConfig()
    }

    override fun release() {
        scarRedirectData?.release()
        scarRedirectData = null
        cachedUrl = null
    }

    fun loadConfig() {
        adMobConfig = AdRegistry.getInstance().getAdNetworkConfig(
            AdSdk.ADMOB,
            adFormat
        ) as AdMobConfig
    }
}
