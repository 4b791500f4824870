package p.haeg.adapter

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * One section of a dashboard tab: its title, its rows, and the tab it belongs to.
 */
data class InfoSection(
    val title: UiText,
    val items: List<InfoItem>,
    val sectionId: DebugInfoSection,
) {
    /**
     * The section in the integration report: its title and its rows, each as its toJson gives it.
     */
    fun toJson(context: Context): JSONObject = JSONObject()
        .put("title", title.resolve(context))
        .put("items", JSONArray().apply { items.forEach { put(it.toJson(context)) } })
}
