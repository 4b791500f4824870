package p.haeg.adapter

import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters

/**
 * The ad that an analysis result is about, as the analyze listener is told of it: the ad object,
 * format and network from the parameters, the mediation's ad unit (the network's when the mediation
 * gave none) and the network's creative id (the mediation's when the network gave none). It carries
 * no block or report reasons.
 */
object AdAnalysisParametersMapper {
    /**
     * The mediation's unit id comes first; the network's is used only when the mediation's is
     * null.
     */
    fun map(data: AdAnalysisParameters): AdIncidentInfo = AdIncidentInfo().also { info ->
        info.view = data.adObject
        info.adFormat = data.adFormat
        info.unitId = data.mediationUnitId ?: data.adNetworkUnitId
        info.adNetwork = data.adNetworkSdk
        // The order is reversed here: the network's creative id comes first, and the mediation's
        // is used only when it is null.
        info.creativeId = data.adNetworkCid ?: data.mediationCid
    }
}
