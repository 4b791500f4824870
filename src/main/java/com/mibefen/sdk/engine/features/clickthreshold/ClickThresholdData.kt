package com.mibefen.sdk.engine.features.clickthreshold

/**
 * The click-threshold feature's settings.
 */
object ClickThresholdData {
    /**
     * One threshold: a full-screen ad is closed once the user has clicked it [numberOfUserClicks]
     * times after it has been shown for [minDisplayTime] seconds; [actualNumberOfClicks] is the
     * count at which it fired, reported with the event.
     */
    class ClickThresholdItem(val numberOfUserClicks: Int, val minDisplayTime: Int) {
        /**
         * Volatile, so a count written on one thread is seen by the thread that reports it.
         */
        @Volatile
        var actualNumberOfClicks: Int = 0
    }
}
