package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Unity interstitial config, the "interstitial" section of the Unity config (AdRegistry's entry for
 * UNITY INTERSTITIAL): besides the creative id and tag details of UnityConfig, [configDetails] says
 * how deep the interstitial's JSON and web view are searched for.
 */
class AdController3(unityObj: JSONObject?) : UnityConfig(unityObj, "interstitial") {

    /**
     * A getter, not a stored copy: each read returns whatever adObjectDetails holds at that
     * moment.
     */
    val configDetails: RefGenericConfigAdNetworksDetails
        get() = adObjectDetails
}
