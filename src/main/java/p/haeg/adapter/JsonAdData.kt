/*
 * Holds an ad that arrives as a JSON string. extractAdData parses the string directly when it
 * starts with a brace, and after ClassChecker.decode otherwise. It then reads the creative id from
 * "crid" and moves the "adm" string into "ah_meta_data" as a parsed object. detectVideo then marks
 * the creative as VIDEO when that object holds a non-blank video vasttag.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONObject
import p.haeg.adapter.AdJsonUtils.findJsonWithKey
import p.haeg.adapter.AdJsonUtils.getValueByKey
import java.lang.ref.WeakReference

class JsonAdData : AdBaseDataHolder<Any>() {
    private var adPayload: String? = null
    private var adJson: JSONObject? = null
    private var creative: CreativeType = CreativeType.UNKNOWN
    private var crid = ""

    override fun getData(): JSONObject? {
        return adJson
    }

    override fun creativeId(): String {
        return crid
    }

    override fun creativeType(): CreativeType {
        return creative
    }

    override fun wrapperType(): WrapperType {
        return WrapperType.NATIVE_AD
    }

    override fun dataType(): AdDataType {
        return AdDataType.JSON
    }

    override fun prepare() {

    }

    override fun clear() {
        adPayload = null
        adJson = null
    }

    override fun extractAdData(adView: WeakReference<Any>) {
        // A value that is missing or not a String leaves every field unchanged.
        val adStr = adView.get() as? String ?: return
        runSafely {
            if (adStr.startsWith("{")) {
                adJson = JSONObject(adStr)
            } else {
                ClassChecker.decode(adStr)?.let { adJson = JSONObject(it) }
            }

            // A missing crid becomes an empty string, never null.
            crid = adJson?.getValueByKey<String>("crid") ?: ""
            val admContainer = adJson.findJsonWithKey("adm")
            val ahMetaData = admContainer?.optString("adm")?.let {
                JSONObject(it)
            }
            // The raw adm string is removed after parsing, so getData exposes only the parsed copy
            // under ah_meta_data.
            admContainer?.remove("adm")
            adJson?.put("ah_meta_data", ahMetaData)
            detectVideo(ahMetaData)
        }
    }

    fun detectVideo(admData: JSONObject?) {
        admData?.let {
            val videoData = it.getValueByKey<JSONObject>("video")
            // A missing video object or a missing vasttag counts as no video. The type is only
            // ever raised to VIDEO here, never reset.
            val hasAdmVastVideo = videoData?.optString("vasttag")?.isNotBlank() ?: false
            if (hasAdmVastVideo) {
                creative = CreativeType.VIDEO
            }
        }
    }
}
