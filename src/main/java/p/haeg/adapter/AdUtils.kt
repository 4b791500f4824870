/*
 * Stateless helpers shared by the adapters: a population standard deviation over Long samples, a
 * dotted numeric version comparison, Base64 and VAST prefix checks, blank-page detection for HTML
 * tags, and Android checks for whether a package or a WebView is usable. No function keeps state
 * between calls, and isWebViewAvailable builds on isPackageEnabled.
 */
package p.haeg.adapter

import android.content.Context
import android.os.Build
import android.util.Base64
import android.webkit.CookieManager
import kotlin.math.min
import kotlin.math.sqrt

object AdUtils {
    /**
     * Returns the population standard deviation (dividing by n, not n-1), truncated to Long. For
     * example, [2, 4, 4, 4, 5, 5, 7, 9] has mean 5 and variance 32/8 = 4, so the result is 2. An
     * empty list returns 0 before any division.
     */
    fun standardDeviation(listOfNumbers: List<Long>): Long {
        if (listOfNumbers.isEmpty()) {
            return 0
        }
        val mean = listOfNumbers.sum().toDouble() / listOfNumbers.size
        val values = mutableListOf<Double>()
        var count = 0
        for (number in listOfNumbers) {
            val squareOfDiff = (number - mean) * (number - mean)
            values.add(squareOfDiff)
            // Guards the counter against wrapping past Int.MAX_VALUE. Otherwise count ends equal
            // to listOfNumbers.size.
            if (++count < 0) {
                throw ArithmeticException("Count overflow has happened.")
            }
        }
        return sqrt(
            if (count == 0) {
                Double.NaN
            } else {
                values.sum() / count.toLong()
            }
        ).toLong()
    }

    /**
     * Compares dot-separated numeric versions component by component and returns 1, -1 or 0. For
     * example, "1.10" vs "1.9" gives 1 because 10 > 9. When the shared components are equal, the
     * version with more components is greater, so "1.2.0" > "1.2". A non-numeric component makes
     * toInt throw NumberFormatException.
     */
    fun compareVersions(firstVersion: String, secondVersion: String): Int {
        // Identical strings return 0 without parsing, so equal non-numeric strings do not throw.
        if (firstVersion != secondVersion) {
            val firstVersionComponents = firstVersion.split(".")
            val secondVersionComponents = secondVersion.split(".")

            val minVersionComponentLength =
                min(firstVersionComponents.size, secondVersionComponents.size)

            for (i in 0 until minVersionComponentLength) {
                val firstVersionComponent = firstVersionComponents[i].toInt()
                val secondVersionComponent = secondVersionComponents[i].toInt()

                if (firstVersionComponent > secondVersionComponent) {
                    return 1
                } else if (firstVersionComponent < secondVersionComponent) {
                    return -1
                }
            }

            if (firstVersionComponents.size > secondVersionComponents.size) {
                return 1
            } else if (firstVersionComponents.size < secondVersionComponents.size) {
                return -1
            }
        }
        return 0
    }

    /**
     * A null id is interpolated as the text "null".
     */
    fun buildPlayStoreUrl(applicationId: String?): String {
        return "https://play.google.com/store/apps/details?id=$applicationId"
    }

    /**
     * Requires a length that is a multiple of 4, with '=' or '==' padding allowed only in the
     * final group.
     */
    fun isBase64(data: String?): Boolean {
        if (data == null || data.length % 4 != 0) return false
        val regex = Regex("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$")
        return regex.matches(data)
    }

    fun isVastXml(input: String?): Boolean {
        return input != null && (input.startsWith("<VAST", ignoreCase = true)
                || input.startsWith("< vast", ignoreCase = true)
                || input.startsWith("<?xml", ignoreCase = true)
                || input.startsWith("\\u003c?xml", ignoreCase = true)
                || input.startsWith("\\u003cVAST", ignoreCase = true))
    }

    /**
     * Encodes the UTF-8 bytes as a single Base64 line, since NO_WRAP adds no newlines. Null input
     * gives null.
     */
    fun encodeBase64(input: String?): String? {
        return input?.toByteArray(charset = Charsets.UTF_8)?.let { byteArray ->
            Base64.encodeToString(byteArray, Base64.NO_WRAP)
        }
    }

    /**
     * Returns null when the trimmed tag equals emptyTag ignoring case, but only if the tag is not
     * blank and is at most 100 characters longer than emptyTag. Every other tag, blank ones
     * included, is returned unchanged.
     */
    fun nullIfEmptyTag(tag: String?, emptyTag: String?): String? {
        if (tag == null) return null
        if (!tag.isBlank() && (tag.length <= (emptyTag?.length ?: 0) + 100 && tag.trim()
                .equals(emptyTag, true))
        ) {
            return null
        }
        return tag
    }

    fun nullIfEmpty(tag: String?): String? {
        // Treats an HTML page with an empty head and body as no content.
        return nullIfEmptyTag(tag, "<html><head></head><body></body></html>")
    }

    /**
     * Reads the enabled flag of the installed application. Any failure, such as the package not
     * being installed, yields false. From API 33 the query flags come from a separate call; below
     * that they are 0.
     */
    @JvmStatic
    fun isPackageEnabled(context: Context, packageName: String): Boolean {
        return runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(packageName, com.appsflyer.internal.n.c())
            } else {
                context.packageManager.getPackageInfo(packageName, 0)
            }.applicationInfo.enabled
        }.getOrElse { false }
    }

    /**
     * Passing false for initialize loads the class without running its static initializers.
     */
    @Throws(ClassNotFoundException::class)
    fun loadClass(className: String): Class<*> {
        return Class.forName(className, false, this::class.java.classLoader)
    }

    /**
     * True if either WebView package is enabled. Failing both, obtaining the CookieManager
     * instance without an exception serves as a fallback probe.
     */
    fun isWebViewAvailable(context: Context): Boolean {
        return (
                isPackageEnabled(context, "com.google.android.webview")
                        || isPackageEnabled(context, "com.android.webview")
                        || runCatching { CookieManager.getInstance() }.isSuccess
                )
    }

}
