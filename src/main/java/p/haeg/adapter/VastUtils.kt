package p.haeg.adapter

/**
 * Helpers for the VAST text the SDK reports.
 */
object VastUtils {

    /**
     * The VAST document taken out of a CDATA section, as it is reported: without the blank space
     * and line breaks around it; "" for null.
     */
    @JvmStatic
    fun formatVast(vast: String?): String = vast?.trim().orEmpty()
}
