/*
 * Models the rows of an integration-info screen as a sealed hierarchy, each able to serialize
 * itself to a JSONObject for a given Context. Most rows emit a "title"/"value" pair. SwitchItem
 * and AdFormatItem reuse LabelValueItem's serialization rather than building JSON themselves.
 * AdNetworkItem adds a "type" marker and localized fields, and AdFormatUnitIDs emits an array
 * value.
 */
package p.haeg.adapter

import android.content.Context
import com.mibefen.sdk.R
import com.mibefen.sdk.configuration.model.AdapterStatus
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONArray
import org.json.JSONObject

sealed class InfoItem {

    data class LabelValueItem(
        val label: UiText,
        val value: UiText
    ) : InfoItem() {
        override fun toJson(context: Context): JSONObject {
            return JSONObject().apply {
                // UiText values are resolved against the Context only when serialized, so the
                // output follows the current locale resources.
                put("title", label.resolve(context))
                put("value", value.resolve(context))
            }
        }
    }

    data class SwitchItem(
        val headline: UiText,
        val description: UiText,
        val getter: () -> Boolean,
        val setter: (Boolean) -> Unit
    ) : InfoItem() {
        override fun toJson(context: Context): JSONObject {
            // The getter is read at each serialization, so the JSON shows the current switch
            // state; the setter plays no part here.
            return LabelValueItem(
                headline,
                IntegrationStatus.fromBoolean(getter()).value
            ).toJson(context)
        }
    }

    data class AdNetworkItem(
        val name: String,
        val sdkVersion: String,
        val supportedVersionRange: String,
        val interstitialTimeLimit: String?,
        val rewardedTimeLimit: String?,
        val status: AdapterStatus
    ) : InfoItem() {
        override fun toJson(context: Context): JSONObject {
            return JSONObject().apply {
                put("name", name)
                // The fixed "type" marker sets network rows apart from the plain title/value rows.
                put("type", "network_info")
                put("version", sdkVersion)
                put("supported_versions", supportedVersionRange)
                put("status", status.getStatusText(context))
                put(
                    "rewardedTimeLimit",
                    context.getString(
                        R.string.ah_rewarded_time_limit_arg,
                        rewardedTimeLimit
                    )
                )
                // Both time limits are wrapped in localized format strings rather than emitted
                // raw.
                put(
                    "interstitialTimeLimit",
                    context.getString(
                        R.string.ah_interstitial_time_limit_arg,
                        interstitialTimeLimit
                    )
                )
            }
        }
    }

    data class AdFormatItem(
        val adFormatStatus: AdFormatStatus
    ) : InfoItem() {
        override fun toJson(context: Context): JSONObject {
            return LabelValueItem(
                adFormatStatus.label,
                adFormatStatus.value
            ).toJson(context)
        }
    }

    data class AdFormatHeader(
        val adFormat: AdFormat
    ) : InfoItem() {
        override fun toJson(context: Context): JSONObject {
            return JSONObject().apply {
                put("title", adFormat.toString())
                // An empty value keeps headers in the same title/value shape as the other rows.
                put("value", "")
            }
        }
    }

    data class AdFormatUnitIDs(
        val unitIDs: List<String>
    ) : InfoItem() {
        override fun toJson(context: Context): JSONObject {
            return JSONObject().apply {
                put("title", "Monitored Ad Unit IDs")
                val unitIdsArray = JSONArray()
                unitIDs.forEach { unitId ->
                    unitIdsArray.put(unitId)
                }
                // Unlike other rows, "value" here is a JSON array, with one entry per unit ID in
                // list order.
                put("value", unitIdsArray)
            }
        }

        /**
         * An empty list gives the localized no-data text; otherwise the IDs are separated by a
         * blank line, e.g. ["a","b"] becomes "a\n\nb".
         */
        fun getUnitIdsText(context: Context): String {
            return if (unitIDs.isEmpty()) {
                context.getString(R.string.ah_ad_unit_no_data)
            } else {
                unitIDs.joinToString("\n\n")
            }
        }
    }

    /**
     * The base returns an empty object; every subclass shown overrides it.
     */
    open fun toJson(context: Context): JSONObject = JSONObject()
}
