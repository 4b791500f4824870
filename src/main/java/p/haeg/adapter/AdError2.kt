package p.haeg.adapter

data class AdError2(
    val adapterName: String? = null,
    private var rawTag: String? = null
) {
    // Флаг, который можно «обнулить» при первом использовании
    private var pendingFlag: Boolean = true

    fun getRawTag(): String? = rawTag

    /**
     * Blank tags count as absent.
     */
    fun hasRawTag(): Boolean = !rawTag.isNullOrBlank()

    /**
     * Returns true only on the first call; every later call returns false.
     */
    fun consumePending(): Boolean {
        return if (pendingFlag) {
            pendingFlag = false
            true
        } else false
    }
    /** True once the redirect data was taken ([consumePending]). */
    val isProcessed: Boolean
        get() = !pendingFlag

    /**
     * Whether the ad loader should try again with the adapter this data redirects to
     * ([getNextAdUnitId]): only once, the first time it is asked ([consumePending]), and only when
     * there is such an adapter.
     */
    fun isRetryable(): Boolean = !adapterName.isNullOrEmpty() && consumePending()

    /**
     * The adapter that the next try resolves the ad network from.
     */
    fun getNextAdUnitId(): String? = adapterName

    fun clearRawTag() {
        rawTag = null
    }

    /** Drops the tag when the request that carried this data is destroyed. */
    fun release() = clearRawTag()

    override fun toString() = "ScarBiddingRedirectData(adapterName=$adapterName, rawTag=$rawTag)"
}
