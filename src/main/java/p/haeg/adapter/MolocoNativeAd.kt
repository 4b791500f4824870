/*
 * Adapts a Moloco native ad by delegation. Extracted text, HTML content and reset go to the given
 * extractor. Placement, ad unit, mediation SDK, format info and container come from the mediator
 * data. The load and display callbacks do nothing.
 */
package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class MolocoNativeAd(
    internal val mediatorData: MediatorExtraData,
    internal val extractor: AdContentBase<out Any>
) : NoOpAdNetworkAdapter() {

    /**
     * Ignores data and returns the value the extractor already holds.
     */
    override fun extractText(data: Any?): String = extractor.getExtractedValue()

    override fun onAdDisplayed() {}

    override fun getAdNetworkObject(): AdFormatInfo = mediatorData.getAdFormatInfo(AdFormat.NATIVE)

    override fun getAdContainer(): ViewGroup? =
        mediatorData.adView as? ViewGroup

    override fun getAdContent(): String? = extractor.getHtmlContent()

    override fun onAdLoaded(adObject: Any?) {}

    override fun getExtractor(): AdContentBase<out Any> = this.extractor

    override fun getAdSdk(): AdSdk = mediatorData.mediationSdk()

    override fun getPlacement(): String? = mediatorData.placement

    override fun getSdk(): AdSdk = AdSdk.MOLOCO

    override fun getAdUnitId(): String = mediatorData.adUnitId()

    override fun getAdType(): AdType2 = AdType2.NATIVE_AD

    override fun resetExtractor() {
        this.extractor.reset()
    }
}
