package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of a Yandex rewarded ad that is ready with its bid data (of another format's ad for a
 * subclass); a VAST ad gets YandexRewardedAdapter2.
 */
internal open class YandexRewardedAdapter1(adNetworkParams: AdParams, adFormat: AdFormat = AdFormat.REWARDED) :
    MediatedContentController(adNetworkParams, AdSdk.YANDEX, listOf("com.yandex.mobile.ads.common.AdActivity"), adFormat, true)
