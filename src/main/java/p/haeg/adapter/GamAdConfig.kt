package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Config of one Google ad format (GAM/AdMob and the networks read the same way), from the
 * format's section (config): where the ad network's data is ("adn_d"), the ad's JSON ("j_d"), the
 * ad's value string and its pattern ("s_d"), the AdMob JSON ("am_d"), and the list of strings to
 * cut out of a bid ("s_d_l"). A detail is null when its section is missing.
 *
 * The sections are read by onPrepare at construction and again by a subclass that sets config or
 * adFormatObject afterwards; refId names the ad object that the config describes.
 */
abstract class GamAdConfig(
    val refId: AdObjectType,
    adMobObj: JSONObject?,
    adFormat: String?
) : BaseConfigModel(adMobObj, adFormat) {

    /**
     * The format's section; an empty object when the network's config has none.
     */
    @JvmField
    var config: JSONObject = json ?: JSONObject()

    /**
     * This is an alias of config. Setting it replaces config but does not re-read the sections;
     * initConfigs has to run again for that.
     */
    var adFormatObject: JSONObject
        get() = config
        set(value) {
            config = value
        }

    var tagConfig: RefJsonConfigAdNetworksDetails? = null

    private var adNetworksSection: RefJsonConfigAdNetworksDetails? = null
    private var jsonSection: RefJsonConfigAdNetworksDetails? = null
    private var stringSection: RefStringConfigAdNetworksDetails? = null
    private var adMobSection: RefJsonConfigAdNetworksDetails? = null

    var refStringDetails: List<RefStringConfigAdNetworksDetails> = emptyList()
        private set

    /**
     * This runs inside the constructor, before a subclass's own property initializers, so an
     * override of onPrepare or initConfigs sees those properties unset. config is declared above,
     * so it is already set here.
     */
    init {
        onPrepare()
    }

    fun getAdNetworksDetails(): RefJsonConfigAdNetworksDetails? = adNetworksSection

    fun getJsonDetails(): RefJsonConfigAdNetworksDetails? = jsonSection

    fun getStringDetails(): RefStringConfigAdNetworksDetails? = stringSection

    fun getAdMobDetails(): RefJsonConfigAdNetworksDetails? = adMobSection

    open fun onPrepare() {
        initConfigs()
    }

    open fun initConfigs() {
        // Every section is rebuilt on each call, so a section missing from the current config
        // leaves its detail null rather than keeping the one read before.
        adNetworksSection = config.optJSONObject("adn_d")?.let { RefJsonConfigAdNetworksDetails(it) }
        jsonSection = config.optJSONObject("j_d")?.let { RefJsonConfigAdNetworksDetails(it) }
        stringSection = config.optJSONObject("s_d")?.let { RefStringConfigAdNetworksDetails(it) }
        adMobSection = config.optJSONObject("am_d")?.let { RefJsonConfigAdNetworksDetails(it) }
        // Entries of "s_d_l" that are not objects are skipped, and a missing array gives an empty
        // list.
        refStringDetails = config.optJSONArray("s_d_l")?.let { array ->
            (0 until array.length()).mapNotNull { index ->
                array.optJSONObject(index)?.let { RefStringConfigAdNetworksDetails(it) }
            }
        } ?: emptyList()
    }
}
