package com.mibefen.sdk.engine.adformat

/**
 * Ad formats. The id is the number sent in requests ("padf") and UAN reports, where -1 stands for
 * "no format"; ids of existing constants must not change.
 */
enum class AdFormat(val id: Int) {
    INTERSTITIAL(1),
    REWARDED(2),
    BANNER(3),
    NATIVE(4),
    REWARDED_INTERSTITIAL(5),
    /**
     * Counts as full screen, yet isSupported is false for it, so no adapter is built.
     */
    SPLASH_SCREEN(6);

    /**
     * Formats shown over the whole screen in their own activity or dialog.
     */
    fun isFullScreenFormat(): Boolean =
        this == INTERSTITIAL || this == REWARDED || this == REWARDED_INTERSTITIAL || this == SPLASH_SCREEN

    /**
     * Only SPLASH_SCREEN is excluded. New formats count as supported unless added here.
     */
    companion object {
        /**
         * Formats the SDK builds an adapter for; SPLASH_SCREEN is known but not monitored.
         */
        @JvmStatic
        fun isSupported(adFormat: AdFormat): Boolean = adFormat != SPLASH_SCREEN
    }
}
