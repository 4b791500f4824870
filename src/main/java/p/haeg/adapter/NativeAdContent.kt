package p.haeg.adapter

import org.json.JSONObject

/**
 * A Google native ad's content as its source found it in the ad (UnifiedNativeSource.getNativeData):
 * the JSON that the SDK holds for the ad, which the ad's report carries as its extra data.
 */
data class NativeAdContent(val extraInfo: JSONObject?)
