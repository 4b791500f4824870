/*
 * Bundles what a feature manager needs for one ad: event bus, scope, SDK identities, ad unit, an
 * optional player muter and a foreground-object supplier.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope

data class FeaturesParams(
    var eventBus: EventBus?,
    val coroutineScope: CoroutineScope,
    val adSdk: AdSdk,
    val displayActivityClassNameList: List<String>,
    val presentationAdFormat: AdFormat,
    val mediationSdk: AdSdk,
    val adUnitId: String?,
    var playerMuter: PlayerMuter? = EmptyAdEventListener(),
    var getForegroundClosableObject: (() -> Any?)? = null,
) {
    /**
     * Releases the muter before dropping it; only the nullable vars are cleared, and the immutable
     * fields stay set.
     */
    fun release() {
        playerMuter?.release()
        getForegroundClosableObject = null
        playerMuter = null
        eventBus = null
    }
}
