package p.haeg.adapter

import com.mibefen.sdk.engine.AdBlockReason

/**
 * Passes the blocks of an OpenWrap interstitial that Ad Manager served (through the GAM
 * interstitial handler) to the OpenWrap handler, which closes the ad when it never opened.
 */
data class GamLoadCallback(private val adapter: PobInterstitialAdapter) : BlockReasonListener {
    /**
     * Every block is passed on unchanged, including one with null reasons.
     */
    override fun onAdBlocked(reasons: Array<AdBlockReason>?) {
        adapter.notifyClosed(reasons)
    }
}
