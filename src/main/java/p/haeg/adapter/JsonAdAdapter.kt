package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of a Unity rewarded ad whose content is JSON (the ad is ready with its bid data); the VAST one is VastAdAdapter.
 */
internal class JsonAdAdapter(adNetworkParams: AdParams) :
    MediatedContentController(adNetworkParams, AdSdk.UNITY, UnityClassNames.all(), AdFormat.REWARDED, true)
