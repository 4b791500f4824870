package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of a Unity banner, whose content (its creative id and tag) it puts on the params
 * (setUnityBannerContent) unless they hold it; a banner shows in no activity of its own.
 */
internal class UnityAdListener2(adNetworkParams: AdParams) :
    MediatedContentController(adNetworkParams.apply { adHandle ?: setUnityBannerContent(this) }, AdSdk.UNITY, emptyList(), AdFormat.BANNER, false)
