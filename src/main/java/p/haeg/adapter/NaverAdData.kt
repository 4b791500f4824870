/*
 * NaverAdData reads an ad's creative id and markup by reflection and serves them through the
 * AdContentBase getters. collectAdData reads only while crid is blank, so after one successful
 * read later calls do nothing. If no id is found, crid stays "" and every later call tries again.
 * The network config is loaded when the object is built and again on reloadConfig. markupType and
 * dataType keep HTML and MRAID unless they are set from outside.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import com.naver.gfpsdk.AdContextInfo
import java.lang.ref.WeakReference
import org.json.JSONArray

/**
 * Collects the creative id and markup of Naver GFP ads.
 */
class NaverAdData(val adFormat: AdFormat) : AdContentBase<Any>() {

    @JvmField var markup: String? = null
    var provider: AdNetworkConfig8? = null
    var crid: String = ""
    var markupType: CreativeType = CreativeType.HTML
    override fun getData(): Void? = null
    @JvmField var dataType: AdDataType = AdDataType.MRAID

    init {
        loadProvider()
    }

    override fun reloadConfig() {
        loadProvider()
    }

    override fun collectAdData(adView: WeakReference<Any>) {
        // clearMarkup empties only markup, so once crid is set a cleared markup is not read again.
        if (crid.isBlank()) {
            val ad = adView.get() ?: return
            if (ClassChecker.isClassAvailable("com.naver.gfpsdk.AdContextInfo")) {
                fetchCrid(ad)
                parseMarkup(ad)
            }
        }
    }

    fun fetchCrid(ad: Any) {
        // The field value must be a Map; a missing map or missing "crid" key leaves crid as "".
        crid = (ReflectionUtils.findFieldValue(AdObjectType.UNCACHEABLE, AdContextInfo::class.java, ad, 5) as? Map<*, *>)
            ?.get("crid")?.toString() ?: ""

        // The creative id may come as a JSON array; keep its first entry
        AdJsonUtils.runSafely {
            // For a crid of ["123"], crid becomes 123.
            val cridArray = JSONArray(crid)
            crid = cridArray.getString(0)
        }

    }

    fun parseMarkup(ad: Any) {
        val markupResource = AdapterLookup.findByKey(ad, "MarkupResource", 6)
        // If the parent is not a Map or has no "main_markup" entry, markup keeps its previous
        // value.
        val map = markupResource?.parent as? Map<*, *> ?: return

        val mainMarkup = map["main_markup"] ?: return

        markup = AdapterLookup.findByKey(mainMarkup, "html", 0)?.getObject()
        // The "script" entry is used only when "html" gives nothing or only whitespace.
        if (markup.isNullOrBlank()) {
            markup = AdapterLookup.findByKey(mainMarkup, "script", 0)?.getObject()
        }
    }

    override fun clearMarkup() {
        this.markup = null
    }

    override fun creativeId(): String {
        return crid
    }

    override fun creativeType(): CreativeType {
        return markupType
    }

    override fun adMarkup(): String? {
        return this.markup
    }

    override fun adDataType(): AdDataType {
        return dataType
    }

    fun loadProvider() {
        provider = ConfigManager.getInstance().getAdNetworkConfig(AdSdk.GFP, adFormat) as? AdNetworkConfig8
    }

}
