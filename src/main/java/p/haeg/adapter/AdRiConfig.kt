/*
 * Reads three integer settings from the "ric" object under the ad-format key of a config JSON, and
 * falls back to 0 whenever any level is missing.
 */
package p.haeg.adapter

import org.json.JSONObject

class AdRiConfig(configJson: JSONObject?, adFormat: String) : RiConfigSource {

    private val ricConfig = configJson?.optJSONObject(adFormat)?.optJSONObject("ric")

    override fun getPreRiMd(): Int = ricConfig?.optInt("pre_ri_md") ?: 0

    override fun getLMd(): Int = ricConfig?.optInt("l_md") ?: 0

    override fun getRiMd(): Int = ricConfig?.optInt("ri_md") ?: 0
}
