package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.vungle.ads.BaseAd

/**
 * Finds the Vungle ad (BaseAd) inside the ad object that a mediation hands over, searching as deep
 * as the Vungle config of the format allows ("obj"). Null when the Vungle SDK is not in the app or
 * no Vungle ad is found.
 */
object VungleAdLocator {

    fun locate(baseAd: Any?, adFormat: AdFormat, type: AdObjectType): BaseAd? {
        // Checked by name first, so that an app without the Vungle SDK never reaches the BaseAd
        // class below.
        if (!ClassChecker.isClassAvailable("com.vungle.ads.BaseAd")) return null
        // A format without an AdNetworkConfig6 config, or without obj, passes a null depth.
        val depth = (AdRegistry.getInstance().getConfig(AdSdk.VUNGLE, adFormat) as? AdNetworkConfig6)?.obj?.md
        return ReflectionUtils.findObject(type, BaseAd::class.java, baseAd, depth)
    }

    fun findAd(adView: Any?, adFormat: AdFormat, adObjectType: AdObjectType): BaseAd? = locate(adView, adFormat, adObjectType)
}
