/*
 * Reads AH_SDK_ variables from an ad tag into an AdFilterData, or returns null when the feature is
 * off, the tag is null or the tag lacks AH_SDK_ADV_ID.
 */
package p.haeg.adapter

object AhSdkTagParser {

    fun parseAhSdkTags(tag: String?): AdFilterData? {
        val ssTagsEnabled = AhConfig.getCacheStore().isAhSdkTagsEnabled()
        if (ssTagsEnabled && tag != null) {
            if (!tag.contains("AH_SDK_ADV_ID")) return null
            // Matches single-quoted assignments such as var AH_SDK_WIDTH = '320'; a value cannot
            // contain a quote, and double-quoted values are not matched.
            val pattern = """var\s+([A-Za-z0-9_]+)\s*=\s*'([^']*)'""".toRegex()
            val map = pattern.findAll(tag).mapNotNull { m ->
                val k = m.groupValues[1]
                val v = m.groupValues[2]
                if (k.startsWith("AH_SDK_")) k to v else null
            }.toMap()
            // Non-numeric sizes become null: '320' gives 320, but '320px' gives null.
            val width = map["AH_SDK_WIDTH"]?.toIntOrNull()
            val height = map["AH_SDK_HEIGHT"]?.toIntOrNull()

            return AdFilterData(
                map["AH_SDK_ADV_ID"],
                map["AH_SDK_ADUNIT"],
                width,
                height,
                map["AH_SDK_LI"],
                map["AH_SDK_ORDER"],
                map["AH_SDK_CRID"],
                map["AH_SDK_cust_imp"],
                map["AH_SDK_cust1"],
                map["AH_SDK_cust2"],
                map["AH_SDK_cust3"]
            )
        }
        return null
    }
}
