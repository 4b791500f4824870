package p.haeg.adapter

/**
 * Read-only source of width, height and duration values.
 */
interface RiConfigSource2 {
    fun getWidth(): Int
    fun getHeight(): Int
    fun getDuration(): Int
}
