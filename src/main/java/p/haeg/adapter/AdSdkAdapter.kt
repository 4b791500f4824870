package p.haeg.adapter

import org.json.JSONObject

/**
 * ironSource interstitial config, the "interstitial" section of the ironSource config: the Google
 * sections that GamAdConfig reads, as IronSourceBannerConfig has them for banners.
 */
class AdSdkAdapter(ironSourceObj: JSONObject?) :
    GamAdConfig(AdObjectType.IRONSOURCE_INTERSTITIAL_OBJECT, ironSourceObj, "interstitial")
