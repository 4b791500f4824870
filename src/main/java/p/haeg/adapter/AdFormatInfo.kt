package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * An ad's format and, where known, its size in pixels.
 */
data class AdFormatInfo @JvmOverloads constructor(
    val adFormat: AdFormat?,
    val width: Int? = null,
    val height: Int? = null,
) {
    /**
     * A size without a format, as the configured default sizes give it.
     */
    constructor(width: Int, height: Int) : this(null, width, height)
}
