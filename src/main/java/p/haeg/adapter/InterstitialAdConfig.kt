/*
 * Reuses the banner configuration holder for the interstitial format, under the "interstitial"
 * key.
 */
package p.haeg.adapter

import org.json.JSONObject

class InterstitialAdConfig(obj: JSONObject?) : BannerConfigHolder(obj, "interstitial")
