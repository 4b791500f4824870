/*
 * Reads a HyBid banner view's creative id and, by reflection, the first Ad model inside that view
 * to capture its VAST or HTML markup. It then derives the data type and the creative type from the
 * markup it found. parseAdView fills the fields and the getters only report them, so until a parse
 * succeeds they return empty or UNKNOWN values.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference
import net.pubnative.lite.sdk.models.Ad
import net.pubnative.lite.sdk.views.HyBidAdView

internal class HyBidAdParser : AdContentBase<Any>() {
    private var creativeId: String? = null
    private var htmlContent: String? = null
    private var vastContent: String? = null
    private var adDataType: AdDataType = AdDataType.UNKNOWN
    private var mediaType: CreativeType = CreativeType.UNKNOWN

    override fun parseAdView(adRawContent: WeakReference<Any?>) {
        // Nothing is parsed when the weak reference has been cleared or the object is not a
        // HyBidAdView.
        adRawContent.get()?.let { adContent ->
            ClassChecker.isClassAvailable("net.pubnative.lite.sdk.views.HyBidAdView")
            (adContent as? HyBidAdView)?.let { adView ->
                creativeId = adView.creativeId
                if (ClassChecker.isClassAvailable("net.pubnative.lite.sdk.models.Ad")) {
                    // Takes the first Ad-typed value that ReflectionUtils finds inside the view.
                    // Without one, the markup fields and types keep their earlier values.
                    ReflectionUtils.findByType<Ad>(
                        expectedClass = Ad::class.java,
                        parent = adView,
                        arrayIndex = 0
                    )?.let { ad ->
                        val vast = ad.vast
                        val html = ad.getAssetHtml("htmlbanner")
                        // Blank values never overwrite markup stored by an earlier parse.
                        if (!vast.isNullOrBlank()) vastContent = vast
                        if (!html.isNullOrBlank()) htmlContent = html

                        // VAST takes precedence: an ad carrying both VAST and HTML is reported as
                        // VAST, and therefore as VIDEO below.
                        adDataType = when {
                            !vastContent.isNullOrBlank() -> AdDataType.VAST
                            !htmlContent.isNullOrBlank() -> AdDataType.MRAID
                            else -> AdDataType.UNKNOWN
                        }

                        mediaType = when (adDataType) {
                            AdDataType.VAST -> CreativeType.VIDEO
                            AdDataType.MRAID -> CreativeType.HTML
                            else -> CreativeType.UNKNOWN
                        }
                    }
                }
            }
        }
    }

    override fun clearData() {

    }

    override fun onRelease() {
    }

    override fun getVast(): String? = vastContent

    override fun getHtml(): String? = htmlContent

    override fun getDataType(): AdDataType = adDataType
    override fun getCreativeType(): CreativeType = mediaType

    /**
     * An unknown creative id is reported as an empty string rather than null.
     */
    override fun getAdCreativeId(): String = creativeId ?: ""

    override fun getData(): Any? = null

}
