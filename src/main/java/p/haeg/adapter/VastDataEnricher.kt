/*
 * Adds a ClickThrough element carrying the native link URL to the VAST XML in an ad request's
 * content JSON, and exposes that URL as the click URL. enrich enqueues two lazy producers. The
 * content producer rewrites the JSON in place and records clickUrl; the click URL producer reads
 * that field and yields an empty string when nothing was recorded. clickUrl is set only as a side
 * effect of the content producer, so the click URL value depends on that producer having run.
 */
package p.haeg.adapter

import android.text.TextUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONException
import org.json.JSONObject

class VastDataEnricher(dispatcher: CoroutineDispatcher = Dispatchers.Main) : DataEnricher(dispatcher),
    DataEnricher2 {
    companion object {
        private const val CLICK_THROUGH_START_TAG = "<ClickThrough>"
        private const val CLICK_THROUGH_END_TAG = "</ClickThrough>"
        private const val VIDEO_CLICKS_START_TAG = "<VideoClicks>"
        private const val VIDEO_CLICKS_END_TAG = "</VideoClicks>"
        private const val LINEAR_END_TAG = "</Linear>"
    }

    /**
     * Never reset, so a later request without a usable link leaves the previous URL in place.
     */
    private var clickUrl: String? = null

    private fun addClickThroughToVast(jsonData: JSONObject?): JSONObject? {
        if(jsonData == null){
            return null
        }
        try {
            jsonData.optJSONObject("ah_meta_data")
                ?.optJSONObject("native")
                ?.let { native ->
                    val link = native.optJSONObject("link")
                    // A missing link, a missing url or an empty url returns the JSON unchanged.
                    if (link == null || !link.has("url")) {
                        return jsonData
                    }
                    val url = link.getString("url")
                    if (TextUtils.isEmpty(url)) {
                        return jsonData
                    }
                    clickUrl = url

                    var videoObj: JSONObject? = null
                    // Only the first asset that carries a video object is used.
                    native.optJSONArray("assets")?.let { assets ->
                        for (i in 0 until assets.length()) {
                            val asset = assets.getJSONObject(i)
                            if (asset.has("video")) {
                                videoObj = asset.getJSONObject("video")
                                break
                            }
                        }
                    }

                    videoObj?.let { video ->
                        if (video.has("vasttag")) {
                            val vastTag = video.getString("vasttag")
                            // A tag that already contains any ClickThrough element is left as it
                            // is.
                            if (!vastTag.contains("<ClickThrough")) {
                                val clickThroughTag =
                                    "$CLICK_THROUGH_START_TAG<![CDATA[${url}]]>$CLICK_THROUGH_END_TAG"
                                val sb = StringBuilder()
                                var videoClicksTag = ""
                                // With an existing VideoClicks block, the ClickThrough goes just
                                // before its closing tag. Without one, a new VideoClicks block
                                // wrapping it is built for insertion further down.
                                if (vastTag.contains(VIDEO_CLICKS_END_TAG)) {
                                    // Limit 2 splits only at the first closing tag. Example:
                                    // "<VideoClicks><ClickTracking/></VideoClicks>" becomes
                                    // "<VideoClicks><ClickTracking/><ClickThrough><![CDATA[url]]></ClickThrough></VideoClicks>".
                                    val parts = vastTag.split(VIDEO_CLICKS_END_TAG, limit = 2)
                                    if (parts.size < 2) {
                                        return jsonData
                                    }
                                    sb.append(parts[0])
                                        .append(clickThroughTag)
                                        .append(VIDEO_CLICKS_END_TAG)
                                        .append(parts[1])
                                } else {
                                    videoClicksTag =
                                        "$VIDEO_CLICKS_START_TAG$clickThroughTag$VIDEO_CLICKS_END_TAG"
                                }

                                if (videoClicksTag.isNotEmpty()) {
                                    // The new block goes before the first MediaFiles element, or
                                    // else before the first closing Linear tag. If neither is
                                    // present, the split gives one part and the JSON is returned
                                    // unchanged.
                                    if (vastTag.contains("<MediaFiles")) {
                                        val parts = vastTag.split("<MediaFiles", limit = 2)
                                        if (parts.size < 2) {
                                            return jsonData
                                        }
                                        sb.append(parts[0])
                                            .append(videoClicksTag)
                                            .append("<MediaFiles")
                                            .append(parts[1])
                                    } else {
                                        val parts = vastTag.split(LINEAR_END_TAG, limit = 2)
                                        if (parts.size < 2) {
                                            return jsonData
                                        }
                                        sb.append(parts[0])
                                            .append(videoClicksTag)
                                            .append(LINEAR_END_TAG)
                                            .append(parts[1])
                                    }
                                }

                                // Writes the rebuilt tag back into the same video object, so the
                                // caller's JSON is changed in place.
                                video.put("vasttag", sb.toString())
                            }
                        }

                    }
                }
        } catch (e: JSONException) {
            // A JSON error is printed, and the JSON is still returned below.
            e.printStackTrace()
        }
        return jsonData
    }

    override fun enrich(request: AdRequest3, dataEnricherCallback: EnricherCallback) {
        enqueue(
            request, dataEnricherCallback,
            EnrichmentKey.CONTENT to { addClickThroughToVast(request.contentJson) },
            EnrichmentKey.CLICK_URL to { clickUrl ?: "" }
        )
    }
}
