/*
 * Extracts a Pangle interstitial or rewarded ad's JSON data, creative id and media type from an ad
 * object by reflection. parseAdView first looks under dataRefId for the full ad JSON string. If
 * that yields no JSON, it falls back to collectMediaUrls, which rebuilds the JSON from media
 * strings and adds the creative id, target URL, video URL and image URL. The fields persist across
 * calls.
 */
package p.haeg.adapter

import android.webkit.URLUtil
import android.webkit.WebView
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

internal class PangleAdLoader(
    private val pangleConfig: PangleConfig,
    private val dataRefId: ReflectionId,
    private val alternativeDataRefId: ReflectionId,
    private val adFormat: AdFormat
) : AdContentBase<Any>() {

    private var jsonData: JSONObject? = null
    private var parentAid: String = ""
    private var mediaType: CreativeType = CreativeType.NORMAL
    /**
     * Starts from the format's plain JSON type. collectMediaUrls later switches it to the _2
     * variant, and applyImageMode switches it to the VAST variant.
     */
    private var adJsonType: AdType2 = if (adFormat == AdFormat.INTERSTITIAL)
        AdType2.INTERSTITIAL_AD_JSON
    else
        AdType2.REWARDED_AD_JSON


    override fun parseAdView(adRawContent: WeakReference<Any?>) {
        if (adRawContent.get() == null) return

        val value = adRawContent.get()
        // Once both a creative id and JSON are held, later views are ignored. clearData resets
        // only the JSON, which lets parsing run again.
        if (parentAid.isNotBlank() && jsonData != null) return

        // WebViews are skipped; only other ad objects are searched.
        value?.takeIf { it !is WebView }?.let { view ->
            val jsonObj =
                AdapterLookup.findMatch(
                    dataRefId,
                    view,
                    pangleConfig.getAdDataDetails().key,
                    pangleConfig.getAdDataDetails().md
                )?.getObject()

            if (jsonObj != null) {
                parseJsonResponse(jsonObj)
            }

            // Also reached when no match is found or the match is not valid JSON, because
            // parseJsonResponse then leaves jsonData as it was.
            if (jsonData == null) {
                collectMediaUrls(view)
            }
        }
    }

    private fun parseJsonResponse(stringData: String) {
        try {
            jsonData = JSONObject(stringData)
            // Only the first element of the array named by the ad-data key is used. A missing
            // array or element leaves the media type and the creative id unchanged.
            jsonData?.optJSONArray(pangleConfig.getAdDataDetails().key)?.optJSONObject(0)?.let { jsonObject ->
                applyImageMode(jsonObject)
                fillTargetUrl(jsonObject)
                // Prefers session_params.parent_aid. The creative-id key is read only when
                // session_params is absent, because optString returns an empty string, not null,
                // when parent_aid is missing.
                parentAid = jsonObject.optJSONObject("session_params")
                    ?.optString("parent_aid") ?: jsonObject.optString(pangleConfig.getCreativeIdDetails().key)
            }
        } catch (_: JSONException) {
        }
    }

    private fun collectMediaUrls(view: Any) {
        adJsonType = if (adFormat == AdFormat.INTERSTITIAL)
            AdType2.INTERSTITIAL_AD_JSON_2
        else
            AdType2.REWARDED_AD_JSON_2
        // Every non-URL string match is parsed as JSON and overwrites the previous one, so the
        // last match wins; a string that is not JSON is skipped.
        AdapterLookup.findAllMatches(
            view,
            pangleConfig.getMediaDetails().key,
            pangleConfig.getMediaDetails().md
        ).forEach { reflectionMatch2 ->
            val data = reflectionMatch2.getObject() as String?
            if (data != null && !URLUtil.isValidUrl(data)) {
                try {
                    jsonData = JSONObject(data)
                } catch (_: JSONException) {
                }
            }
        }
        // The rest runs only if some media string parsed as JSON. The creative id, target URL and
        // media URLs are written into that object.
        getData()?.let {
            fillTargetUrl(it)
            ReflectionId.PANGLE_JSON_FULL_SCREEN_CREATIVE_ID.let { ref ->
                val id = AdapterLookup.findMatch(
                    ref,
                    view,
                    pangleConfig.getCreativeIdDetails().reg,
                    pangleConfig.getCreativeIdDetails().md
                )?.getObject()
                // Holds a marker read from the creative-id JSON. Any URL containing it is stored
                // as neither a video nor an image.
                var sdk = ""
                id?.let {
                    try {
                        var json = JSONObject(it)
                        // getString throws when the key is absent. The catch then leaves sdk empty
                        // and parentAid as it was.
                        parentAid = json.getString(pangleConfig.getCreativeIdDetails().reg)
                        jsonData?.put(pangleConfig.getCreativeIdDetails().reg, parentAid)
                        sdk = json.optString(pangleConfig.getMediaDetails().reg)
                    } catch (_: Exception) {
                    }
                }

                // Finds the object that matches the video suffix (default .mp4) and takes its
                // parent, whose fields are then scanned for URL strings.
                val parent = AdapterLookup.findMatch(
                    alternativeDataRefId,
                    view,
                    pangleConfig.getMediaDetails().rawCidRawData ?: ".mp4",
                    pangleConfig.getMediaDetails().md
                )?.getParent()

                ObjectFieldExtractor.extractStrings(
                    parent, pangleConfig.getMediaDetails().ml
                ).forEach { url ->
                    val ignoredLikely = sdk.isNotEmpty() && url.contains(sdk)
                    // Example: with the default suffix, a URL ending in .mp4 goes to video_url and
                    // sets VIDEO, and any other URL goes to image_url. Later URLs overwrite
                    // earlier ones of the same kind.
                    val isVideo = url.endsWith(pangleConfig.getMediaDetails().rawCidRawData ?: ".mp4")
                    if (isVideo && !ignoredLikely) {
                        jsonData?.put("video_url", url)
                        mediaType = CreativeType.VIDEO
                    } else if (!isVideo && !ignoredLikely) {
                        jsonData?.put("image_url", url)

                    }
                }
            }
        }
    }

    private fun applyImageMode(data: JSONObject) {
        val imageMode = data.optInt("image_mode")
        // An image mode accepted by PangleActivityRegistry marks the ad as video and switches the
        // type to the format's VAST variant.
        if (PangleActivityRegistry.isSupportedImageMode(imageMode)) {
            mediaType = CreativeType.VIDEO
            adJsonType = if (adFormat == AdFormat.INTERSTITIAL)
                AdType2.INTERSTITIAL_VAST
            else
                AdType2.REWARDED_AD_VAST
        }
    }

    private fun fillTargetUrl(data: JSONObject) {
        // An existing non-blank target_url is kept. Otherwise app.download_url is copied in, even
        // when it is empty because the key is missing.
        if (data.optString("target_url").isNotBlank()) return

        data.optJSONObject("app")
            ?.optString("download_url")
            ?.also { data.put("target_url", it) }

    }

    override fun getCreativeType(): CreativeType = mediaType

    override fun getData(): JSONObject? = jsonData

    override fun getAdCreativeId(): String = parentAid

    override fun getAdType(): AdType2 = adJsonType

    override fun onRelease() {

    }

    override fun clearData() {
        jsonData = null
    }
}
