package p.haeg.adapter

/**
 * What the Prebid provider gives for a native ad that Ad Manager mediates: the builder of its
 * native adapter and the id of the bidder it is built for.
 */
class NativeUanData(
    private val nativeAdBuilder: NativeAdWrapperFactory,
    private val bidderUuid: String,
) {
    fun nativeAdBuilder(): NativeAdWrapperFactory = nativeAdBuilder

    /**
     * Returns bidderUuid as given at construction.
     */
    fun adContent(): String = bidderUuid
}
