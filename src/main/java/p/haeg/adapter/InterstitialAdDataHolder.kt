/*
 * Reads the "interstitial" section of a configuration JSON. After the base initialisation, it
 * builds the "obj" details returned by configuration() and the "a_data" details kept in
 * additionalData.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

class InterstitialAdDataHolder(jsonToPopulate: JSONObject?) : BaseConfigModel(jsonToPopulate, "interstitial") {
	
	lateinit var additionalData: RefStringConfigAdNetworksDetails

	/** How deep the interstitial is searched for in the mediation's ad ("obj"). */
	private lateinit var objDetails: RefGenericConfigAdNetworksDetails

	fun configuration(): RefGenericConfigAdNetworksDetails = objDetails
	
	/**
	 * Both lateinit fields are assigned only here, so reading them before this runs throws
	 * UninitializedPropertyAccessException.
	 */
	override fun initAllDetails() {
		super.initAllDetails()
		objDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
		parseAdditionalData()
	}
	
	private fun parseAdditionalData() {
		// A null json or a missing "a_data" key gives null, which is still passed to the details
		// constructor.
		val past = json?.optJSONObject("a_data")
		additionalData = RefStringConfigAdNetworksDetails(past)
	}
}
