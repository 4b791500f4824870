package p.haeg.adapter

import org.json.JSONObject

fun sanitizeVast(vast: JSONObject?): JSONObject? {
    return vast
        ?.stripHtmlResources()
}

fun JSONObject?.stripHtmlResources(): JSONObject? {
    if (this == null) return null
    // A missing key is read as an empty string, so the put below stores an empty string.
    val vastXml = this.optString("ge_vast_content", "")
    val replacer: (MatchResult) -> CharSequence = { match ->
        val found = match.value
        found.replaceFirst(found, "")
    }
    // The lazy match removes each HTMLResource block on its own, one that spans lines too.
    val cleaned = Regex("<HTMLResource>.*?</HTMLResource>", RegexOption.DOT_MATCHES_ALL).replace(vastXml, replacer)
    // This changes the given object in place and returns the same instance.
    return this.put("ge_vast_content", cleaned)
}
