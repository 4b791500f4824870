package p.haeg.adapter

import com.mibefen.sdk.engine.AdBlockReason

/**
 * Hears the reasons for which the SDK blocked an ad, e.g. the GAM handlers pass each block on to
 * the listener that their caller gave them.
 */
fun interface BlockReasonListener {
    /**
     * The array may be null, so a listener has to check it before use.
     */
    fun onAdBlocked(reasons: Array<AdBlockReason>?)
}
