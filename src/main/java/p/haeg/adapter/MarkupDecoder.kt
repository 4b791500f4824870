package p.haeg.adapter

/**
 * Markup as a bid response carries it, with the encoding the response names.
 */
object MarkupDecoder {

    /**
     * [adm] as text: gzip-compressed Base64 when [encoding] is "gzip", otherwise Base64 or plain
     * text (see ClassChecker.processPlain). Null when compressed data cannot be read.
     */
    fun decode(encoding: String?, adm: String): String? =
        if (encoding.equals("gzip", ignoreCase = true)) ClassChecker.processCompressed(adm) else ClassChecker.processPlain(adm)
}
