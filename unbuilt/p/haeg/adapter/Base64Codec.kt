/*
 * Decodes Base64 text into a UTF-8 string through a companion function. It returns null only for
 * null input, and returns the input unchanged when it is empty, fails AdUtils.isBase64, or fails
 * to decode.
 */
package p.haeg.adapter

import android.util.Base64
import java.nio.charset.StandardCharsets

internal class Base64Codec protected constructor() : DataEnricher(), DataEnricher2 {

    companion object {

        fun decodeBase64Utf8(data: String?): String? {
            if (data == null) return null
            if (data.isEmpty() || !AdUtils.isBase64(data)) return data
            return try {
                val decoded = Base64.decode(data, Base64.DEFAULT)
                String(decoded, StandardCharsets.UTF_8)
            } catch (e: Exception) {
                ErrorReporter.report(e)
                data
            }
        }
    }
}
