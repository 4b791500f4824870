/*
 * Holds a list of URLs and a numeric delivery type. Equality and hashing use both fields, and
 * toString prints the delivery type by name.
 */
package unnamed

class UrlMediaSource(
    val urls: List<String>,
    val deliveryType: Int,
) : MediaSourceBase() {
    init {
        // A delivery type of 0 is rejected with NullPointerException in both constructors, since
        // the secondary one delegates here.
        if (deliveryType == 0) throw NullPointerException()
    }

    /**
     * Builds the URL list from a single string through CollectionUtils.parse.
     */
    constructor(
        url: String,
        deliveryType: Int
    ) : this(
        urls = CollectionUtils.parse(url),
        deliveryType = deliveryType
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UrlMediaSource) return false
        return urls == other.urls && deliveryType == other.deliveryType
    }

    override fun hashCode(): Int {
        return (urls.hashCode() * 31) + EnumSupport.hash(deliveryType)
    }

    override fun toString(): String {
        // deliveryType: 1 is PRELOAD, 2 is STREAM
        val deliveryName = when (deliveryType) {
            1 -> "PRELOAD"
            2 -> "STREAM"
            else -> "null"
        }
        return "UrlMediaSource(urls=" + urls + ", deliveryType=" + deliveryName + ')'
    }
}
