/*
 * Converts two engine-side records into compact data objects. Analysis parameters keep the ad
 * object's class name instead of the object, a fixed marker instead of the bid response, and the
 * size of the extra data. Incident info keeps the view's class name and copies its reason
 * collections into lists.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters

/**
 * A null or empty bid response becomes null and any other value becomes the marker text, so the
 * response body is never kept; a null extraData gives -1, which tells it apart from an empty map
 * (0).
 */
internal fun AdAnalysisParameters.toAnalysisData(): ShrunkAdAnalysisParams {
    return ShrunkAdAnalysisParams(
        adObjectName = adObject.javaClass.name,
        adFormat = adFormat,
        adNetworkSdk = adNetworkSdk,
        mediationUnitId = mediationUnitId,
        adNetworkUnitId = adNetworkUnitId,
        bidResponse = if (bidResponse.isNullOrEmpty()) null else "Bid response was provided",
        mediationCid = mediationCid,
        adNetworkCid = adNetworkCid,
        extraDataSize = extraData?.size ?: -1
    )
}

/**
 * A null view gives a null viewClass; toList takes list snapshots of both reason collections.
 */
internal fun AdIncidentInfo.toIncidentData(): AdIncidentData {
    return AdIncidentData(
        viewClass = view?.javaClass?.name,
        adFormat = adFormat,
        unitId = unitId,
        adNetwork = adNetwork,
        creativeId = creativeId,
        blockReasons = blockReasons.toList(),
        reportReasons = reportReasons.toList(),
        shouldLoadNewAd = shouldLoadNewAd,
        userDefineApp = userDefineApp,
        userDefineDomain = userDefineDomain,
    )
}
