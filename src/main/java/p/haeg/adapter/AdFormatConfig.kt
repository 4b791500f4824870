/*
 * Reads one ad format's section out of a JSON configuration and turns each known sub-object in it
 * into a details object built with fixed numeric arguments. The constructor first builds `config`
 * from the whole JSON, then picks the section named by the format into `rawJson`, then calls
 * `initAll`, which fills every details field in a fixed order. The three getters forward values
 * from `config`. Because `initAll` is open and runs from the init block, a subclass override runs
 * before that subclass's own properties are initialised.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

open class AdFormatConfig(
    obj: JSONObject?,
    adFormat: String?
) : RiConfigSource {
    /**
     * The "rewarded" fallback applies only to `config`; the section lookup in the init block uses
     * `adFormat` exactly as passed.
     */
    val config: AdRiConfig = AdRiConfig(obj, adFormat ?: "rewarded")
    /**
     * Set in the init block: an empty object when the input is null or lacks the format key,
     * otherwise the section itself. `optJSONObject` yields null if that key holds a non-object,
     * and then every lookup below receives null.
     */
    var rawJson: JSONObject?

    override fun getPreRiMd(): Int {
        return config.preRiMd
    }

    override fun getLMd(): Int {
        return config.lMd
    }

    override fun getRiMd(): Int {
        return config.riMd
    }

    /**
     * These lateinit fields are set only by their init methods. An `initAll` override that skips
     * one leaves it unset, and reading it then throws.
     */
    lateinit var biddingDataObj: RefGenericConfigAdNetworksDetails
    lateinit var biddingInfoObj: RefGenericConfigAdNetworksDetails
    var loadedBannerDataObj: RefGenericConfigAdNetworksDetails? = null
    var loadedBannerInfoObj: RefGenericConfigAdNetworksDetails? = null
    var bannerTrackingObj: RefGenericConfigAdNetworksDetails? = null
    var nativeDisplayObj: RefGenericConfigAdNetworksDetails? = null
    var screenLoadObj: RefGenericConfigAdNetworksDetails? = null
    lateinit var weakRefObj: RefGenericConfigAdNetworksDetails
    lateinit var expirationObj: RefGenericConfigAdNetworksDetails
    var rewardedJsonObj: RefJsonConfigAdNetworksDetails? = null

    init {
        rawJson = JSONObject()
        if (obj != null && obj.has(adFormat)) {
            rawJson = obj.optJSONObject(adFormat)
        }
        initAll()
    }

    /**
     * Each call replaces its field with a fresh object built from the current `rawJson`.
     */
    open fun initAll() {
        initBiddingInfo()
        initBiddingData()
        initLoadedBannerInfo()
        initLoadedBannerData()
        initBannerTracking()
        initNativeDisplay()
        initScreenLoad()
        initWeakRef()
        initExpiration()
        initRewardedJson()
    }

    fun initBiddingInfo() {
        // Each init method passes the sub-object under its key, or null when absent, plus fixed
        // numbers that differ per entry.
        biddingInfoObj =
            RefGenericConfigAdNetworksDetails(rawJson?.optJSONObject("b_i_obj"), 3, 0, 0, null)
    }

    fun initBiddingData() {
        biddingDataObj =
            RefGenericConfigAdNetworksDetails(rawJson?.optJSONObject("b_d_obj"), 7, 0, 0, null)
    }

    fun initLoadedBannerInfo() {
        loadedBannerInfoObj =
            RefGenericConfigAdNetworksDetails(rawJson?.optJSONObject("l_b_i_obj"), 5, 0, 0, null)
    }

    fun initLoadedBannerData() {
        loadedBannerDataObj =
            RefGenericConfigAdNetworksDetails(rawJson?.optJSONObject("l_b_d_obj"), 5, 0, 0, null)
    }

    fun initBannerTracking() {
        // This is the only entry whose third and fourth arguments are non-zero.
        bannerTrackingObj =
            RefGenericConfigAdNetworksDetails(rawJson?.optJSONObject("b_t_d_c"), 30, 50, 3, null)
    }

    fun initNativeDisplay() {
        nativeDisplayObj =
            RefGenericConfigAdNetworksDetails(rawJson?.optJSONObject("n_d_obj"), 6, 0, 0, null)
    }

    fun initScreenLoad() {
        screenLoadObj =
            RefGenericConfigAdNetworksDetails(rawJson?.optJSONObject("s_l_obj"), 7, 0, 0, null)
    }

    fun initWeakRef() {
        weakRefObj = RefGenericConfigAdNetworksDetails(rawJson?.optJSONObject("wr_obj"), 0, 0, 0, null)
    }

    fun initExpiration() {
        expirationObj =
            RefGenericConfigAdNetworksDetails(rawJson?.optJSONObject("exp_obj"), 3, 0, 0, null)
    }

    fun initRewardedJson() {
        rewardedJsonObj =
            RefJsonConfigAdNetworksDetails(rawJson?.optJSONObject("rv_j_d"))
    }
}
