package p.haeg.adapter

/**
 * The list of cached items kept for one ad object type (the cached fields of its lookup path),
 * in the order they are followed. A copy made from another list keeps its own items, so later
 * changes to either list leave the other as it was.
 */
class CachedList<T>(items: Collection<T> = emptyList()) : ArrayList<T>(items)
