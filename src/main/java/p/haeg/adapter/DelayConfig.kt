package p.haeg.adapter

/**
 * The waits, in milliseconds, of WebViewBridge's checks on an ad WebView: [checkDelays] between the
 * checks for a page with content, one step at a time and then the last one again; [pollDelays]
 * between the reads of the page's entries, one step for every 20 reads and then the last one
 * again. The waits grow so that a page that is slow to come is asked less often.
 */
object DelayConfig {
    /**
     * Checks one to five wait 100, 200, 300, 500 and 1000 ms. Every later check waits 1000 ms.
     */
    @JvmField
    val checkDelays: IntArray = intArrayOf(100, 200, 300, 500, 1000)

    /**
     * Reads 1–20 wait 500 ms, reads 21–40 wait 1000 ms, reads 41–60 wait 2000 ms, and later reads
     * wait 5000 ms.
     */
    @JvmField
    val pollDelays: LongArray = longArrayOf(500L, 1000L, 2000L, 5000L)
}
