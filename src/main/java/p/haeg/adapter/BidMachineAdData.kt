/*
 * Pulls the auction ID, render type and creative markup out of a BidMachine ad object and exposes
 * them through the AdContentBase getters. loadFromAdView sets the render type and auction ID
 * first. For non-banner formats, it then reads markup from the object AdapterLookup finds, or
 * falls back to parseRenderingMarkup, which reads it from the protobuf rendering configuration.
 * Markup starting with an XML declaration switches dataType to VAST; otherwise it stays MRAID.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import com.explorestack.protobuf.adcom.Ad
import io.bidmachine.BidMachineAd
import io.bidmachine.CreativeFormat
import io.bidmachine.protobuf.AdExtension
import java.lang.ref.WeakReference

class BidMachineAdData(val adFormat: AdFormat, val config: AdConfig) : AdContentBase<Any>() {
    private var markup: String? = null
    /**
     * An empty string means no auction ID has been read yet, which lets loadFromAdView run again.
     */
    private var auctionId: String = ""
    private var renderType: CreativeType = CreativeType.HTML
    private var dataType: AdDataType = AdDataType.MRAID

    override fun loadFromAdView(adView: WeakReference<Any>) {
        // Work is skipped once an auction ID is stored, and also when the BidMachine class is
        // absent at runtime.
        if (auctionId.isBlank() && ClassChecker.isClassAvailable("io.bidmachine.BidMachineAd")){
            val ad = adView.get() as? BidMachineAd<*, *, *, *, *, *>
            ad?.let {
                detectCreativeType(it)
                // If the auction result or its ID is null, this stays empty, so a later call
                // repeats the extraction.
                auctionId = ad.auctionResult?.id ?: ""
                if (adFormat != AdFormat.BANNER) {
                    try {
                        // The found object's parent is read as a map, and the markup is the String
                        // stored under the configured key.
                        AdapterLookup.find(AdObjectType.UNCACHEABLE, ad, config.bidMachineConfig.key, config.bidMachineConfig.md)?.parent?.let { uncacheableAd ->
                            markup = (uncacheableAd as? Map<String, Any?>)?.get(config.bidMachineConfig.key) as? String
                            markup?.let { markup ->
                                if(markup.startsWith("<?xml")){
                                    dataType = AdDataType.VAST
                                }
                            }
                        } ?: run {
                            // This runs only when the lookup or its parent is null.
                            parseRenderingMarkup(ad)
                        }
                    }catch (e: Exception){
                        ErrorReporter.report(e)
                    }
                }
            }
        }
    }

    override fun reset() {
        // no op
    }

    fun parseRenderingMarkup(ad: Any?) {
        try {
            if (ClassChecker.isClassAvailable("com.explorestack.protobuf.adcom.Ad") && ClassChecker.isClassAvailable("io.bidmachine.protobuf.AdExtension")
            ) {
                val adCom = TypedReflectionUtils.tryGetObject(
                    AdObjectType.BID_MACHINE_PROTOBUF_AD,
                    Ad::class.java,
                    ad,
                    2,
                )

                val extension = TypedReflectionUtils.tryGetObject(
                    AdObjectType.BID_MACHINE_PROTOBUF_AD_EXTENSION,
                    AdExtension::class.java,
                    adCom,
                    1
                )

                // The extension is serialized and parsed back as an AdExtension to reach its
                // rendering configuration.
                val adExtension: AdExtension? = AdExtension.parseFrom(extension?.toByteArray())

                adExtension?.let {
                    val phaseList = adExtension.renderingConfiguration?.phasesList
                    // Every phase whose first ad component is named mraid overwrites markup, so
                    // the last matching phase wins.
                    phaseList?.forEach {
                        val component = it?.adsList?.get(0)
                        component?.let {
                            if (component.name == "mraid") {
                                markup = component.source
                            }
                        }
                    }
                }

                // dataType is recomputed only when some markup was found.
                markup?.let {
                    dataType = if (markup?.startsWith("<?xml") == true) {
                        AdDataType.VAST
                    } else AdDataType.MRAID
                }
            }
        }catch (e: Exception){
            ErrorReporter.report(e)
        }
    }

    override fun getRenderType(): CreativeType {
        return renderType
    }

    override fun getAuctionId(): String {
        return auctionId
    }

    override fun getMarkup(): String? {
        // Blank markup is normalized and stored as null, so callers never get an empty string.
        markup = AdUtils.nullIfEmpty(markup)
        return markup
    }

    override fun clearMarkup() {
        markup = null
    }

    override fun getData(): Nothing? {
        return null
    }

    fun isVast(): Boolean {
        return dataType == AdDataType.VAST
    }

    fun detectCreativeType(ad : BidMachineAd<*, *, *, *, *, *>){
        if (ClassChecker.isClassAvailable("io.bidmachine.CreativeFormat")) {
            // Only the Video format changes the type; any other format keeps the HTML default.
            if (ad.auctionResult?.creativeFormat == CreativeFormat.Video) {
                this.renderType = CreativeType.VIDEO
            }
        }
    }
}
