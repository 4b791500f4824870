package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

/**
 * The creative id that the mediation itself reports for an ad. Only MAX does: its ad carries the
 * creative id, which the mediator's extra data holds; for other mediations the id has to be read
 * from the ad's content, so this gives null.
 */
object MediatorCreativeIdProvider {
    /**
     * An empty id from MAX gives null too, so callers never get an empty string.
     */
    @JvmStatic
    fun getCreativeId(mediationSdk: AdSdk, extraData: MediatorExtraData): String? =
        if (mediationSdk == AdSdk.MAX) extraData.creativeId?.takeIf { it.isNotEmpty() } else null
}
