package com.mibefen.sdk.engine.features.limitfullscreenad.timelimit.highcpm

/**
 * The high-CPM feature's settings.
 */
object HighCpmData {
    /**
     * The revenue from which a full-screen ad counts as high CPM.
     */
    class HighCpmLimit(val value: Double)
}
