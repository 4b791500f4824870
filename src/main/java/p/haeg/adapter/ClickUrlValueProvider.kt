package p.haeg.adapter

/**
 * Reads "clickURL" from the content JSON and returns "" when the key or the JSON is missing.
 */
class ClickUrlValueProvider(
    private val params: AdRequest3
) : () -> String {
    override fun invoke(): String {
        // Extract the click URL ("clickURL") from the ad content JSON
        val clickUrl = params.getContentJson()?.optString("clickURL", "")
        return clickUrl ?: ""
    }
}
