/*
 * Returns true only when the reasons include a force-close or a clicks-threshold app-experience
 * reason; a null array gives false.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdBlockReason

internal object AdBlockChecker {

    internal fun hasForceCloseReason(blockReasons: Array<out AdBlockReason>?): Boolean {
        return blockReasons?.any {
            it == AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD ||
                    it == AdBlockReason.APP_EXPERIENCE_CLICKS_THRESHOLD
        } ?: false
    }
}
