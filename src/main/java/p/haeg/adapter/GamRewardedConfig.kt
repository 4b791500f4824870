/*
 * Reads the rewarded section of an ad network JSON into typed sub-configs: tag, obj, adpc, epdpc
 * and prebid_epdpc. The pre-RI, L and RI depth getters are passed through to an AdRiConfig built
 * from the same object. The init block first points adFormatObject at the rewarded section and
 * then runs initConfigs, so each loader reads from that section.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

internal class GamRewardedConfig(adMobObj: JSONObject?) :
    GamAdConfig(AdObjectType.GAM_REWARDED_CID, adMobObj, "rewarded"), RiConfigSource {
    /**
     * Reads the same JSON under the rewarded key; the three depth getters below just forward to
     * it.
     */
    private val metaData : AdRiConfig = AdRiConfig(adMobObj, "rewarded")
    override fun getPreRiMd(): Int = metaData.getPreRiMd()

    override fun getLMd(): Int = metaData.getLMd()

    override fun getRiMd(): Int = metaData.getRiMd()

    private var genericConfig: RefGenericConfigAdNetworksDetails? = null

    private var epdpConfig: RefDynamicPollerConfigAdNetworksDetails? = null

    private var adpcConfig: RefDynamicPollerConfigAdNetworksDetails? = null

    private var prebidEpdpConfig: RefDynamicPollerConfigAdNetworksDetails? = null

    val genericConfig2: RefGenericConfigAdNetworksDetails?
        get() = genericConfig

    val epdpConfig2: RefDynamicPollerConfigAdNetworksDetails?
        get() = epdpConfig

    init {
        // adFormatObject is replaced only when a rewarded key exists; otherwise it keeps the value
        // set by the superclass.
        if (adMobObj?.has("rewarded") == true) {
            adFormatObject = adMobObj.optJSONObject("rewarded")
        }
        initConfigs()
    }

    override fun initConfigs() {
        // The superclass setup runs first, then each loader sets its own field. A missing key
        // makes optJSONObject return null, and that null is passed to the config constructors and
        // factories.
        super.initConfigs()

        loadTagConfig()
        loadObjConfig()
        loadAdpcConfig()
        loadEpdpcConfig()
        loadPrebidEpdpConfig()
    }

    private fun loadTagConfig() {
        val tagConfigJsonObject = adFormatObject.optJSONObject("tag")
        // tagConfig is an inherited field, so this overwrites whatever the superclass's
        // initConfigs assigned.
        tagConfig = RefJsonConfigAdNetworksDetails(tagConfigJsonObject)
    }

    private fun loadObjConfig() {
        val objConfigJsonObject = adFormatObject.optJSONObject("obj")
        genericConfig = RefGenericConfigAdNetworksDetails(objConfigJsonObject)
    }


    private fun loadAdpcConfig() {
        val adpxConfigJsonObject = adFormatObject.optJSONObject("adpc")
        adpcConfig = RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(adpxConfigJsonObject)
    }

    private fun loadEpdpcConfig() {
        val epdpConfigJsonObject = adFormatObject.optJSONObject("epdpc")
        epdpConfig = RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(epdpConfigJsonObject)
    }

    private fun loadPrebidEpdpConfig() {
        val epdpConfigJsonObject = adFormatObject.optJSONObject("prebid_epdpc")
        prebidEpdpConfig = RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(epdpConfigJsonObject)
    }
}
