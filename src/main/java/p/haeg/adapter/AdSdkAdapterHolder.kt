package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONObject

/**
 * AppLovin config of one format, the format's section of the AppLovin config: the search depths of
 * the ad's WebView ("wv", with "v_md" for a VAST ad and "j_md" for a JSON ad), of the ad object
 * ("obj", per mediation in its "m_md"), and of the adapter's response parameters inside a MAX ad
 * ("sdk", 3 when the section names none), and the player configs. It reads a MAX native ad into
 * JSON as MaxAdJsonConverter does, for the AppLovin native adapter that takes its native reader from here.
 */
class AdSdkAdapterHolder(appLovinObj: JSONObject?, adFormat: String) : BaseConfigModel(appLovinObj, adFormat),
    NativeAdDataSource by MaxAdJsonConverter() {

    /**
     * These are lateinit: reading a getter before initAllDetails ran throws.
     */
    private lateinit var webViewDetails: RefGenericConfigAdNetworksDetails
    private lateinit var mdConfig: RefGenericConfigAdNetworksDetails
    private lateinit var sdkDepth: RefGenericConfigAdNetworksDetails

    fun getWebViewDetails(): RefGenericConfigAdNetworksDetails = webViewDetails

    /**
     * The VAST depths sit in the same "wv" section as the WebView details, under "v_md".
     */
    fun getVastConfig(): RefGenericConfigAdNetworksDetails = webViewDetails

    fun getMdConfig(): RefGenericConfigAdNetworksDetails = mdConfig

    fun getSDKDepth(): RefGenericConfigAdNetworksDetails = sdkDepth

    /**
     * The AppLovin player config for the data type; without one, depth 0 and no packages.
     */
    fun getPlayerConfig(adDataType: AdDataType): RefPlayerConfigBase =
        getPlayerConfig(adDataType, PlayerConfigOwner.AD) ?: RefPlayerConfigBase()

    override fun initAllDetails() {
        // Base details first, then this format's three sections.
        super.initAllDetails()
        // A missing section gives a null object; the details are then built from null rather than
        // left unset.
        webViewDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("wv"))
        mdConfig = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
        // 3 is the depth used when the "sdk" section names none.
        sdkDepth = RefGenericConfigAdNetworksDetails(json?.optJSONObject("sdk"), 3, null, null, null)
    }
}
