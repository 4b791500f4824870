package p.haeg.adapter

class EmptyAdEventListener :
    PlayerMuter {
    /**
     * Registers itself on construction, so even this no-op listener takes part in whatever
     * register() sets up.
     */
    init {
        register()
    }

    override fun onAdEvent(
        ad: Any?,
        callback: PlaybackCallback,
    ) {
        // no ops
    }

    override fun onClose() {
        // no ops
    }
}
