/*
 * Decides what UANResult to return for an Amazon bid attached to adParams. extractData runs its
 * checks in a fixed order. If no bid can be resolved, or the bid's "bid_identifier" is blank or
 * differs from the id cut out of the extractor's data, it returns success(null). If the format is
 * disabled for AMAZON in AdRegistry, it returns a VERSION_MISMATCH failure. Otherwise a BANNER
 * format gets success with a new AdAdapterFactory, and every other format gets an
 * UNSUPPORTED_ADFORMAT failure. Both failure paths also write AMAZON into mediatorExtraData.adSdk.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.uan.UANFailureReason
import com.mibefen.sdk.engine.features.uan.UANResult

class AmazonUanAdapter(private val adParams: AdParams) : AdDataProvider {

    override fun extractData(metaDataExtractor: MetaDataExtractor<*>?): Any {

        if (!hasBidResponse()) {
            return UANResult.success(null)
        }

        // A mismatched bid is not a failure: it returns success(null), like a missing bid, so
        // adSdk is left unchanged on this path.
        if (!isBidValid(metaDataExtractor)) {
            return UANResult.success(null)
        }

        if (isAdFormatDisabled()) {
            return failWithReason(UANFailureReason.VERSION_MISMATCH)
        }

        return when (adParams.mediatorExtraData.adFormat) {
            AdFormat.BANNER -> {
                val adAdapterFactory = AdAdapterFactory()
                UANResult.success(adAdapterFactory)
            }

            else -> {
                failWithReason(UANFailureReason.UNSUPPORTED_ADFORMAT)
            }
        }
    }

    private fun extractBidId(adValue: MetaDataExtractor<*>?): String? {

        // The as? cast yields null for any other config type, which sends the method to the null
        // branch.
        val amazonBidConfig = AdRegistry.getInstance().getAdapterConfig(AdSdk.AMAZON, adParams.mediatorExtraData.adFormat) as? AmazonBidConfig

        // Falls back to the raw data when the bid identifier is missing or blank
        val customUrl = adValue?.getDataString()?.takeIf { it.isNotBlank() } ?: adValue?.getData() as? String

        if(!customUrl.isNullOrBlank() && amazonBidConfig != null){
            val uanConfig = amazonBidConfig.getDetails()
            // Cuts ml characters starting where key first appears, so the id keeps the key itself.
            // For example, key "ab" found at index 5 with ml 10 gives characters 5 through 14.
            return uanConfig?.let { extractIdFromData(it.key, customUrl, it.ml.toInt()) }
        }else {
            return null
        }

    }

    private fun isBidValid(adReference: MetaDataExtractor<*>?): Boolean {

        try {
            val amazonBid = AmazonBidResolver.getAmazonBidFromParams(adParams)
            val expectedBid = amazonBid?.renderingBundle?.getString("bid_identifier")

            if (expectedBid.isNullOrBlank()) {
                return false
            }

            val extractedBidId = extractBidId(adReference)

            // Uses a case-sensitive comparison, and a null extracted id counts as no match.
            return extractedBidId?.equals(expectedBid) ?: false

        } catch (e: Exception) {
            // Any exception, including one thrown from extractBidId, is reported and treated as an
            // invalid bid, so extractData returns success(null).
            ErrorReporter.report(e)
            return false
        }
    }


    private fun hasBidResponse(): Boolean {
        return AmazonBidResolver.getAmazonBidFromParams(adParams) != null
    }

    private fun isAdFormatDisabled(): Boolean {
        return !AdRegistry.getInstance()
            .isFormatEnabled(AdSdk.AMAZON, adParams.mediatorExtraData.adFormat)
    }

    private fun failWithReason(reason: UANFailureReason): Any {
        // Mutates the shared adParams before building the failure; the success paths never touch
        // adSdk.
        adParams.mediatorExtraData.adSdk = AdSdk.AMAZON
        return UANResult.failure<Any?>(reason)
    }

    private fun extractIdFromData(key: String, data: String, idLength: Int): String? {
        val index = data.indexOf(key)
        return if (index >= 0) {
            // If fewer than idLength characters follow index, substring throws; isBidValid catches
            // that and returns false.
            data.substring(index, index + idLength)
        } else {
            null
        }
    }
}
