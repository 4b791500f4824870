package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.vungle.ads.BaseAd

/**
 * Finds the Vungle ad inside a mediation's ad object: the object itself when it is one, else the
 * first one reached as deep as the ad object's depth in the Vungle config of the format; null when
 * the Vungle SDK is absent or none is found. [objectType] keys the found path for the next search.
 */
object VungleAdFinder {
    fun find(adObject: Any?, adFormat: AdFormat, objectType: AdObjectType): BaseAd? {
        // The class check comes first, so BaseAd is not touched when the Vungle SDK is absent.
        if (!ClassChecker.isClassAvailable("com.vungle.ads.BaseAd")) return null
        if (adObject is BaseAd) return adObject
        // Without a Vungle config of that type, the depth is null.
        val maxDepth = (AdRegistry.getInstance().getConfig(AdSdk.VUNGLE, adFormat) as? AdNetworkConfig6)?.obj?.md
        return ReflectionUtils.findObject(objectType, BaseAd::class.java, adObject, maxDepth)
    }
}
