/*
 * Decides whether a Nimbus auction response belongs to the given ad content and returns a
 * UANResult. Checks run in order. No Nimbus response, or no auction match, gives success with
 * null. An unsupported Nimbus SDK for the format gives VERSION_MISMATCH. Otherwise a banner gives
 * success with a new InAppBiddingAdapterFactory, and any other format gives UNSUPPORTED_ADFORMAT.
 * Each failure first sets the mediator data's ad SDK to Nimbus.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.uan.UANFailureReason
import com.mibefen.sdk.engine.features.uan.UANResult

class NimbusAdapter(private val adNetworkParams: AdNetworkParams) : AdDataProvider {

    override fun extractData(metaDataExtractor: AdContentBase<*>?): Any =
        when {
            !isAvailable() -> UANResult.success(null)
            !isAuctionMatched(metaDataExtractor) -> UANResult.success(null)
            isSdkUnavailable() -> failWithReason(UANFailureReason.VERSION_MISMATCH)
            else -> determineResultByFormat()
        }

    /**
     * Takes dataString, or getData() as a String when dataString is null or blank, and searches it
     * with the GAM config's refStringDetails for this ad format. Returns null when there is no
     * content, no config or no hit.
     */
    private fun extractMatchingValue(metaDataExtractor: AdContentBase<*>?): String? {
        val gamAdConfig = AdRegistry.getInstance()
            .getAdNetworkConfig(AdSdk.GAM, adNetworkParams.mediatorExtraData.adFormat) as? GamAdConfig

        val data = metaDataExtractor?.dataString?.takeIf { it.isNotBlank() }
            ?: (metaDataExtractor?.getData() as? String)

        return data?.takeIf { it.isNotBlank() }?.let {
            gamAdConfig?.refStringDetails?.firstNotNullOfOrNull {
                // For each configured key, takes up to ml characters from the key's position, applies
                // its regex, and strips the key and quotes; the first non-blank result wins.
                extractSubstring(it.key, data, it.ml.toInt())?.let { string ->
                    it.reg.toRegex().find(string)?.value?.replace(it.key, "")?.replace("\"", "")
                        ?.trim().orEmpty().takeIf(String::isNotBlank)
                }
            }
        }
    }



    /**
     * Any exception is reported and counted as no match.
     */
    private fun isAuctionMatched(metaDataExtractor: AdContentBase<*>?) = try {
        (NimbusResponseProvider.getResponse(adNetworkParams))?.bid?.auction_id?.takeIf { it.isNotBlank() }
            ?.let { it == extractMatchingValue(metaDataExtractor) } ?: false
    } catch (ex: java.lang.Exception) {
        ErrorReporter.report(ex)
        false
    }

    /**
     * Looks the response up again, so one extractData call queries NimbusResponseProvider twice.
     */
    fun isAvailable() = NimbusResponseProvider.getResponse(adNetworkParams) != null

    private fun failWithReason(reason: UANFailureReason): Any {
        adNetworkParams.mediatorExtraData.setAdSdk(AdSdk.NIMBUS)
        return UANResult.failure<Any?>(reason)
    }

    private fun isSdkUnavailable() =
        !AdRegistry.getInstance().isSdkSupported(AdSdk.NIMBUS, adNetworkParams.mediatorExtraData.adFormat)

    private fun determineResultByFormat() = when (adNetworkParams.mediatorExtraData.adFormat) {
        AdFormat.BANNER -> UANResult.success(InAppBiddingAdapterFactory())
        else -> failWithReason(UANFailureReason.UNSUPPORTED_ADFORMAT)
    }

    /**
     * Returns up to idLength characters from the first occurrence of key, cut at the end of data,
     * or null when key is absent. Example: key "id", data "x id=12345", idLength 5 gives "id=12".
     */
    private fun extractSubstring(key: String, data: String, idLength: Int) =
        data.indexOf(key).takeIf { it >= 0 }?.let { data.substring(it, minOf(it + idLength, data.length)) }
}
