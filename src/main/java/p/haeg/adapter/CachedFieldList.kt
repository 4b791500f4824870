package p.haeg.adapter

/**
 * The chain of fields that leads from an outer object to a reflection result, in the order they are
 * read; ReflectionResult keeps its own copy and reads a leading part of it to climb back to a
 * parent.
 */
class CachedFieldList<T>(fields: Collection<T>) : ArrayList<T>(fields)
