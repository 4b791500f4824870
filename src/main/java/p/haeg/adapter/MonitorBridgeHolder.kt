/*
 * Pulls URLs out of text held by the metadata bridge and records them as click URLs on the
 * presenter's params. Each resolver wraps its work in AdJsonUtils.runSafely. A null bridge, or
 * null or blank text, gives an empty set.
 */
package p.haeg.adapter

class MonitorBridgeHolder<T>(
    val metaDataBridge: AdDataHolder?,
    val nativeMonitorActions: WebViewAdPresenter<T>?,
) {
    /**
     * Resolve keys using errorMessage from the metadata bridge
     */
    fun resolveMetaDataKeys(): Set<String>? {
        return AdJsonUtils.runSafely {
            val extractedInfo = metaDataBridge?.getErrorMessage()
                ?.takeIf { it.isNotBlank() }
                ?.let { value ->
                    val keys = WebViewProvider.extractUrls(value, AdRegistry.getInstance().getPatterns())

                    // The keys are returned whether or not a presenter exists; they are only
                    // recorded when presenter and params are non-null.
                    nativeMonitorActions
                        ?.params
                        ?.addClickUrls(keys)

                    keys
                }
            extractedInfo ?: emptySet()
        }
    }

    /**
     * Resolve keys using creativeId from the metadata bridge
     */
    fun resolveNativeMonitorKeys(): Set<String>? {
        return AdJsonUtils.runSafely {
            val extractedInfo = metaDataBridge?.getCreativeId()
                ?.takeIf { it.isNotBlank() }
                ?.let { value ->
                    val keys = WebViewProvider.extractUrls(value, listOf(Regex("https?://[^\\s\"'<>]+")))

                    nativeMonitorActions
                        ?.params
                        ?.addClickUrls(keys)

                    keys
                }
            extractedInfo ?: emptySet()
        }
    }
}
