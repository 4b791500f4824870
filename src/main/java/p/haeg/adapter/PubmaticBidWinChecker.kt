/*
 * Reports whether an object is a PubMatic bid event whose bid has won; it returns false when the
 * SDK class is absent.
 */
package p.haeg.adapter

import com.pubmatic.sdk.openwrap.core.POBBidEvent

object PubmaticBidWinChecker {

    fun isBidWon(ad: Any?): Boolean {
        if (ClassChecker.isClassAvailable("com.pubmatic.sdk.openwrap.core.POBBidEvent")) {
            return (ad as? POBBidEvent)?.bid?.hasWon() == true
        }
        return false
    }
}
