/*
 * Parses the config under the "interstitial" key through the shared format parsing.
 */
package p.haeg.adapter

import org.json.JSONObject

class InterstitialConfig(obj: JSONObject) : AdFormatConfig2(obj, "interstitial") {
}
