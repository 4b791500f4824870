/*
 * Reads one ad format's section out of a network configuration JSON and turns its sub-objects into
 * typed detail holders. The constructor picks the section named by adFormat. The init block then
 * fills every lateinit holder in a fixed order, so the read-only accessors can be used as soon as
 * construction ends. When obj is null or has no section for adFormat, every sub-object lookup
 * yields null and each holder is built from null.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails

import org.json.JSONObject

abstract class AdNetworkConfig6(obj: JSONObject?, adFormat: String?) : BaseConfigModel(obj, adFormat) {
    /**
     * Falls back to an empty object rather than null, so the optJSONObject calls in the init
     * functions always have a receiver. It must stay above the init block, because Kotlin runs
     * property initializers and init blocks in declaration order.
     */
    val configJson: JSONObject = obj?.optJSONObject(adFormat) ?: JSONObject()

    lateinit var wvConfig: RefGenericConfigAdNetworksDetails
    lateinit var objConfig: RefGenericConfigAdNetworksDetails
    lateinit var dynamicPollerConfig: RefDynamicPollerConfigAdNetworksDetails
    lateinit var lpAdapConfig: RefGenericConfigAdNetworksDetails
    lateinit var adUnitConfig: RefGenericConfigAdNetworksDetails
    lateinit var placementTypeConfig: RefGenericConfigAdNetworksDetails
    lateinit var assetsConfig: RefGenericConfigAdNetworksDetails

    val wv: RefGenericConfigAdNetworksDetails
        get() = wvConfig
    val obj: RefGenericConfigAdNetworksDetails
        get() = objConfig
    val dynamicWV: RefDynamicPollerConfigAdNetworksDetails
        get() = dynamicPollerConfig

    init {
        initConfigs()
        initLpAdap()
        initAdUnit()
        initPlacementType()
        initAssets()
    }

    fun initConfigs() {
        initWv()
        initObj()
        initDynamicPoller()
    }

    val adUnit: RefGenericConfigAdNetworksDetails
        get() = adUnitConfig

    val assets: RefGenericConfigAdNetworksDetails
        get() = assetsConfig

    val placementType: RefGenericConfigAdNetworksDetails
        get() = placementTypeConfig

    fun initWv() {
        wvConfig = RefGenericConfigAdNetworksDetails(configJson.optJSONObject("wv"))
    }

    fun initObj() {
        objConfig = RefGenericConfigAdNetworksDetails(configJson.optJSONObject("obj"))
    }

    fun initDynamicPoller() {
        dynamicPollerConfig = RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(configJson.optJSONObject("wv_dpc"))
    }

    fun initLpAdap() {
        lpAdapConfig = RefGenericConfigAdNetworksDetails(configJson.optJSONObject("lp_adap"))
    }

    fun initAdUnit() {
        adUnitConfig = RefGenericConfigAdNetworksDetails(configJson.optJSONObject("ad_unit"), 4, null, null, null)
    }

    fun initAssets() {
        assetsConfig = RefGenericConfigAdNetworksDetails(configJson.optJSONObject("asts"), 2, null, null, null)
    }

    fun initPlacementType() {
        placementTypeConfig = RefGenericConfigAdNetworksDetails(configJson.optJSONObject("pl_ty"), 2, null, null, null)
    }
}
