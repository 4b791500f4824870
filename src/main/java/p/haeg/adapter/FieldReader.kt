package p.haeg.adapter

/**
 * Reads one field of an object by name.
 */
object FieldReader {

    /** The value of the field called [name] of [obj]'s class or a superclass, when it is a [clazz]. */
    @JvmStatic
    fun <T> read(obj: Any?, name: String, clazz: Class<out T>): T? = FieldAccessor.getField(obj, name, 0, clazz)
}
