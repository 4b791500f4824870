/*
 * Rewrites native ad content JSON so that it carries one click action, and exposes that action's
 * URL to the enrichment pipeline. applyClickUrlToVast chooses the action, stores its URL in
 * clickUrl and inserts it as a VAST ClickThrough when the XML has none. normalizeClickUrls then
 * replaces any click URL not accepted by the registry patterns with a Play Store URL built from
 * the app package id. enrich runs both steps on the content JSON, and its CLICK_URL value reads
 * whatever the last applyClickUrlToVast call left in clickUrl.
 */
package p.haeg.adapter

import android.text.TextUtils
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ClickUrlEnricher3(
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Main
) : DataEnricher(coroutineDispatcher), DataEnricher2 {

    @Volatile
    private var clickUrl: String? = null
    /**
     * The cast runs at construction, so if the registry holds another type there, creating this
     * enricher throws ClassCastException.
     */
    private val clickConfig: GamNativeAdConfig = AdRegistry.getInstance()
        .getAdapter(AdSdk.GAM, AdFormat.NATIVE) as GamNativeAdConfig


    fun applyClickUrlToVast(jsonData: JSONObject?): JSONObject? {
        if (jsonData == null) return null

        try {
            // Content without video or without click actions is returned untouched, and clickUrl
            // keeps its previous value.
            if (!jsonData.has("video") ||
                !jsonData.has("tracking_urls_and_actions") ||
                !jsonData.getJSONObject("tracking_urls_and_actions").has("click_actions")
            ) {
                return jsonData
            }

            val clickActions = jsonData
                .getJSONObject("tracking_urls_and_actions")
                .getJSONArray("click_actions")

            if (clickActions.length() < 1)
                return jsonData

            // Holds the last scanned action that has a URL, which is the action that is kept after the loop.
            var clickAction: JSONObject = JSONObject()
            var foundUrl: String? = null
            // Actions without a url are skipped. The first action whose type equals the configured
            // type wins; otherwise the last action that has a url is kept. Example: with actions
            // [type 1 url A, no url, type 2 url B], configured type 2 keeps B, configured type 3
            // also keeps B as the last one with a url, and configured type 1 keeps A.
            for (i in 0 until clickActions.length()) {
                val action = clickActions.getJSONObject(i)
                if (!action.has("url")) continue
                clickAction = action
                if (clickAction.optInt("type", 0) == clickConfig.getClickActionType()) {
                    foundUrl = clickAction.optString("url")
                    break
                }
                foundUrl = clickAction.optString("url")
            }
            // Overwritten on every pass that gets this far, including with null when no action has
            // a url.
            clickUrl = foundUrl
            if (TextUtils.isEmpty(foundUrl)) return jsonData

            // click_actions becomes a one-element array that holds only the chosen action.
            jsonData.getJSONObject("tracking_urls_and_actions")
                .put("click_actions", JSONArray().put(clickAction))

            val videoJson = jsonData.getJSONObject("video")
            if (!videoJson.has("vast_xml")) return jsonData

            val vastXml = videoJson.getString("vast_xml")
            // An existing ClickThrough is left as it is, so the URL is never added twice.
            if (vastXml.contains("<ClickThrough")) return jsonData

            // If <VideoClicks> exists, simply add <ClickThrough> inside it
            if (vastXml.contains("<VideoClicks>")) {
                // Splitting at the first closing VideoClicks tag lets the ClickThrough go just
                // before it, with the rest of the XML appended unchanged.
                val splitVastXml = vastXml.split("</VideoClicks>", limit = 2)
                if (splitVastXml.isEmpty()) return jsonData

                val newVastXml = StringBuilder(splitVastXml[0])
                    .append("<ClickThrough>")
                    .append("<![CDATA[")
                    .append(foundUrl)
                    .append("]]></ClickThrough>")
                    .append("</VideoClicks>")
                    .append(splitVastXml[1])

                jsonData.getJSONObject("video")
                    .put("vast_xml", newVastXml.toString())
            } else {
                // Otherwise, create a new <VideoClicks> tag
                val splitVastXml = vastXml.split("</Linear>")

                // Without a closing Linear tag there is nowhere to add VideoClicks, so the content
                // is kept as it is.
                if (splitVastXml.size < 2) return jsonData

                val newVastXml = StringBuilder(splitVastXml[0])
                    .append("<VideoClicks>")
                    .append("<ClickThrough>")
                    .append("<![CDATA[")
                    .append(foundUrl)
                    .append("]]></ClickThrough>")
                    .append("</VideoClicks>")
                    .append("</Linear>")
                    .append(splitVastXml[1])

                jsonData.getJSONObject("video")
                    .put("vast_xml", newVastXml.toString())
            }

        } catch (e: JSONException) {
            // JSON errors are reported, and the JSON is still returned with any changes already
            // made.
            ErrorReporter.report(e)
        }

        return jsonData
    }


    fun normalizeClickUrls(content: JSONObject?): JSONObject? {
        if (content == null) return null
        try {
            val clickAndImpressionRegexes = AdRegistry.getInstance().getPatterns()

            val trackingJson = content.optJSONObject("tracking_urls_and_actions") ?: return content
            val clickActions = trackingJson.optJSONArray("click_actions") ?: return content

            for (i in 0 until clickActions.length()) {
                val clickObj = clickActions.getJSONObject(i)
                // A missing url reads as an empty string, which is then rewritten unless a pattern
                // accepts it.
                val url = clickObj.optString("url")

                // URLs accepted by the configured pattern are left unchanged
                if (clickAndImpressionRegexes.any { it.matches(url) }) continue

                // A missing app_package_id reads as an empty string and is passed on to the URL
                // builder.
                val fixedUrl = AdUtils.buildPlayStoreUrl(clickObj.optString("app_package_id"))
                clickObj.put("url", fixedUrl)
            }


        } catch (e: Exception) {
            // Any failure stops the loop. URLs already rewritten stay rewritten, and the content
            // is still returned.
            ErrorReporter.report(e)
        }
        return content

    }

    override fun enrich(params: AdRequest3, dataEnricherCallback: EnricherCallback) {
        enqueue(
            params,
            dataEnricherCallback,
            Pair(EnrichmentKey.CONTENT, {
                // The lambda's value is the result of normalizeClickUrls. applyClickUrlToVast runs
                // first for its changes to the JSON and to set clickUrl.
                applyClickUrlToVast(params.getContentJson())
                normalizeClickUrls(params.getContentJson())
            }),
            Pair(EnrichmentKey.CLICK_URL, { clickUrl ?: "" })
        )
    }
}
