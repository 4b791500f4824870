package p.haeg.adapter

/**
 * A list that several threads may add to, read and clear; every call holds the list's lock.
 */
class SafeList<T> {

    private val items = ArrayList<T>()

    @Synchronized
    fun add(item: T) {
        items.add(item)
    }

    @Synchronized
    fun size(): Int = items.size

    /**
     * Throws for an index at or past size(). Calling size() and then get() is not atomic, so
     * another thread may clear the list in between.
     */
    @Synchronized
    fun get(index: Int): T = items[index]

    @Synchronized
    fun clear() {
        items.clear()
    }
}
