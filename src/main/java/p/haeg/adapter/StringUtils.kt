package p.haeg.adapter

object StringUtils {

    /** Null for null or "", the text itself otherwise. */
    @JvmStatic
    fun nullIfEmpty(text: String?): String? = text?.ifEmpty { null }
}
