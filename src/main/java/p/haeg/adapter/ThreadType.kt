package p.haeg.adapter

/**
 * The thread on which a ThreadHandler delivers what is posted to it.
 */
enum class ThreadType {
    /**
     * Each constant needs a branch in ThreadHandler's looperOf, or that when no longer compiles.
     */
    MAIN
}
