package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.engine.AdSdk

/**
 * Acts on an AppLovin full-screen ad that the reporter stops (the controllers' onAdStop): under MAX,
 * the state that AppLovinHelper reads from the config is written into the MAX full-screen ad found
 * in the mediation's ad object, searched as deep as the format config's ad object depth ("obj")
 * gives for the mediation and format. Under another mediation nothing is done.
 */
class AdDataTracker(private val mediationSdk: AdSdk) {

    fun track(objectDepth: RefGenericConfigAdNetworksDetails, mediatorExtraData: MediatorExtraData) {
        // Only MAX has a full-screen ad to write into. Other mediations return before the config
        // depth is read.
        if (mediationSdk != AdSdk.MAX) return
        // The depth is picked per mediation and format, so one config serves every MAX format.
        AppLovinHelper.injectStateIntoFullscreenAd(
            mediatorExtraData.adObject,
            objectDepth.getActualMd(mediationSdk, mediatorExtraData.adFormat)
        )
    }
}
