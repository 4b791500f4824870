/*
 * Runs several player muters behind one PlayerMuter. findPlayer asks each in order through one
 * shared CountingCallback, which forwards the first non-null PlayerInfo exactly once and reports
 * null only after as many null answers as there are muters. release is passed to every muter.
 */
package p.haeg.adapter

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * [PlayerMuter] implementation that
 * aggregates multiple [muters] and tries them in order until one of them reports a player.
 */
internal class PlayerMuterGroup(
    private vararg val muters: PlayerMuter,
) : PlayerMuter {

    override fun findPlayer(
        contextData: Any?,
        callback: PlayerMuterCallback
    ) {
        // With no muters the loop asks nobody, so nothing here ever calls onDone.
        val countingCallback = CountingCallback(
            expectedCount = muters.size,
            callback = callback
        )
        for (muter in muters) {
            muter.findPlayer(contextData, countingCallback)
            // This only cuts the loop short for muters that answer synchronously; a later answer
            // does not stop the rest from being asked.
            if (countingCallback.isDone()) break
        }
    }

    override fun release() {
        for (muter in muters) {
            muter.release()
        }
    }

    class CountingCallback(
        private val expectedCount: Int,
        private val callback: PlayerMuterCallback,
    ) : PlayerMuterCallback {

        private val doneCount = AtomicInteger(0)
        private val done = AtomicBoolean(false)

        override fun onPlayerInfo(playerInfo: PlayerInfo?) {
            if (playerInfo != null) {
                if (done.compareAndSet(false, true)) {
                    callback.onDone(playerInfo)
                }
            } else {
                // Example with 3 muters: null, null, null counts 1, 2, 3 and calls onDone(null) at
                // 3; null then a PlayerInfo calls onDone(info) and leaves the count at 1.
                val currentCount = doneCount.incrementAndGet()
                if (currentCount == expectedCount) {
                    callback.onDone(null)
                } else if (currentCount > expectedCount) {
                    ErrorLogger.logError(
                        """[${CountingCallback::class.simpleName}] Some of tne underlying player muters called
                       [onDone] multiple times, which isn't possible under normal conditions.
                       Check the underlying player muters for potential bugs.
                    """.trimIndent()
                    )
                }
            }
        }

        fun isDone(): Boolean = done.get()
    }
}
