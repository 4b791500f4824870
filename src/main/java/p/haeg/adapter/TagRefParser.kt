/*
 * Extracts reference IDs from ad tag markup with regexes from the cached config. parseRefIds takes
 * the whole tag-regex match and then pulls the creative ID from the text after the ref marker
 * inside it. A fallback regex is used when the marker is absent or parsing throws.
 */
package p.haeg.adapter

object TagRefParser {
    @JvmStatic
    val config: TagRefConfig by lazy { AhConfig.getCacheStore().getArityConfig() }
    /**
     * Shared global state that each parseRefIds call overwrites; a null container ID becomes an
     * empty string.
     */
    var containerId: String = ""

    @JvmStatic
    fun extractRefFromTag(tag: String): String? {
        try {
            val indexAAX = tag.indexOf(config.getRefMarker(), ignoreCase = false)
            if (indexAAX == -1) {
                return extractRefLazily(tag)
            }

            // The window covers up to 201 characters from the marker: with the marker at 10 in a
            // 100-character tag, endIndex is 99 and the segment is 10..99.
            val endIndex = (indexAAX + 200).coerceAtMost(tag.length - 1)
            val segment = tag.substring(indexAAX..endIndex)

            return Regex(config.getRefRegex()).find(segment)?.groupValues?.get(1)
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }

        return extractRefLazily(tag)
    }

    @JvmStatic
    fun extractRefByRegex(tag: String): String? {
        val pattern = config.getTagRegex()
        val regex = Regex(pattern, setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE))
        return regex.find(tag)?.value
    }

    fun extractRefLazily(tag: String): String? = AdJsonUtils.runSafely {
        Regex(config.getFallbackRefRegex()).find(tag)?.groupValues?.get(1)
    }

    @JvmStatic
    fun parseRefIds(tag: String?, arityAdContainerId: String?): ArityResult? {
        containerId = arityAdContainerId ?: ""

        val json = JsonParams().put("tag", tag).build()
        json.optString("tag")?.let { tagValue ->
            if (tagValue.isNotBlank()) {
                val refIdFromTag = extractRefByRegex(tagValue)
                val creativeId = extractRefFromTag(refIdFromTag.orEmpty())
                return ArityResult(refIdFromTag, creativeId)
            }
        }
        return null
    }
}
