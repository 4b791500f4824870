/*
 * Contract for a loader: a suspending load that takes a callback and returns a Boolean, plus stop,
 * cleanup, completion and load-time queries.
 */
package p.haeg.adapter

interface AdLoadable {
    suspend fun load(callback: AdCallback): Boolean
    fun stop()

    fun cleanup()

    fun isLoadingCompleted(): Boolean

    fun getLoadTime(): Long
}
