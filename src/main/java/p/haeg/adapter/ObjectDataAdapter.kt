package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of a Facebook banner whose content is not JSON (the banner markup that BannerJsonAdapter
 * reads); the JSON one is PlayerAdNetworkAdapter. AdWrapperFactory stored the content on the params;
 * a banner shows in no activity of its own.
 */
internal class ObjectDataAdapter(adNetworkParams: AdParams) :
    MediatedContentController(adNetworkParams, AdSdk.FACEBOOK, emptyList(), AdFormat.BANNER, false)
