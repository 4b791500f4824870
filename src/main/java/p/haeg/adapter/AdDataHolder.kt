package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

/**
 * The source of a native ad's data (what a native ad's network adapter builds, AdapterState's
 * adProvider), which the ad's checks read. So far what the WebView verifier of a native ad
 * (WebViewAdPresenter) reads of it to fill the ad's request params; the native ads' own adapters
 * add the rest as they come back.
 */
interface AdDataHolder {
    /** The mediation SDK that served the ad. */
    fun getSdkType(): AdSdk

    /** The ad network of the ad. */
    fun getSdk(): AdSdk

    /** The creative id found in [adObject]. */
    fun formatAdInfo(adObject: Any?): String

    fun getCreativeId(): String?

    fun getAdId(): String?

    fun getBidToken(): String?

    fun getAdState(): AdFormatInfo?

    fun getAdInfoHolder(): AdFilterData?

    /** The ad's content text, which a native ad reports as its tag. */
    fun getErrorMessage(): String?

    /** The content the source found in the ad (a NativeAdContent for a Google native ad); none by default. */
    fun getNativeData(): Any? = null
}
