package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of a Unity rewarded ad whose content is MRAID or of a type not recognised; the VAST one is VastAdAdapter.
 */
internal class MraidAdAdapter(adNetworkParams: AdParams) :
    MediatedContentController(adNetworkParams, AdSdk.UNITY, UnityClassNames.all(), AdFormat.REWARDED, false)
