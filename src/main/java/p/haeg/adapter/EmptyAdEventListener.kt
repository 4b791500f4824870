/*
 * A PlayerMuter whose player lookup and release do nothing. It only calls register() when
 * constructed.
 */
package p.haeg.adapter

class EmptyAdEventListener :
    PlayerMuter {
    init {
        register()
    }

    override fun findPlayer(
        ad: Any?,
        callback: PlaybackCallback,
    ) {
        // no ops
    }

    override fun release() {
        // no ops
    }
}
