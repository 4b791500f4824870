/*
 * Builds the interstitial time-limit tracker only when a delay is configured for the ad network.
 * It sets publisherTimeout to the larger of that delay and the user minimum duration.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope

internal class InterstitialDelayCreator(
    eventBus: EventBus?,
    coroutineScope: CoroutineScope,
    mediation: AdSdk,
    adNetwork: AdSdk,
    classNameList: List<String>,
    getForegroundClosableObject: (() -> Any?)?,
) : FullscreenAdTimeLimit(
    eventBus = eventBus,
    coroutineScope = coroutineScope,
    mediation = mediation,
    adNetwork = adNetwork,
    adFormat = AdFormat.INTERSTITIAL,
    classNames = classNameList,
    closableObjectProvider = getForegroundClosableObject
) {
    override fun create(
        onDoneCallback: () -> Unit,
    ): AdEventTracker? {
        val timeLimit = super.create(onDoneCallback) ?: return null

        val delayByCurrentAdNetwork = MibeFenInternal.instance.stateTracker.interstitialTimeLimits
            ?.get(adNetwork)?.toLong() ?: 0L

        val userMinDuration = if (AhConfig.instance.scoreStoreReader.shouldUseUlts(
                adFormat = AdFormat.INTERSTITIAL
            )
        ) {
            0L
        } else {
            adSession.userMinDuration()
        }

        // The network delay gates the result: with 5000 for the network and an 8000 user minimum,
        // publisherTimeout becomes 8000; with no network entry or 0, null is returned whatever the
        // user minimum.
        if (delayByCurrentAdNetwork > 0) {
            publisherTimeout = max(delayByCurrentAdNetwork, userMinDuration)
            if (publisherTimeout > 0) return timeLimit
        }
        return null
    }
}
