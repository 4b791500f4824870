package p.haeg.adapter

import android.util.Base64

/**
 * Encodes an ad's tag or HTML for a report: its UTF-8 bytes in Base64 on one line, so markup of any
 * kind travels as plain text in the report's JSON.
 */
object ContentEncoder {

    /** Null for null. */
    @JvmStatic
    fun encode(content: String?): String? =
        content?.let { Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.NO_WRAP) }
}
