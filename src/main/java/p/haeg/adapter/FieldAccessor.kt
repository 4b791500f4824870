package p.haeg.adapter

import android.app.Activity
import java.lang.reflect.Field

/**
 * Field reads by name: a field named so, of the object's class or a superclass, or (with a depth)
 * anywhere in the object graph that [ReflectionUtils] walks, down to that depth. Also the activity
 * on top, read from the app's ActivityThread.
 */
object FieldAccessor {

    // ---------------------------------------------------------------------------------------
    // Values by field name

    /**
     * The value of the first field called [name] that holds a [clazz], breadth first from [obj]'s
     * own fields (depth 0) down to [depth].
     */
    @JvmStatic
    fun <T> getField(obj: Any?, name: String, depth: Int, clazz: Class<out T>): T? =
        clazz.cast(
            ReflectionUtils.search(AdObjectType.UNCACHEABLE, obj, depth) { value, field ->
                value.takeIf { field?.name == name && clazz.isInstance(it) }
            }
        )

    /**
     * Depth 0 searches only obj's own fields, those of its class and superclasses.
     */
    @JvmStatic
    fun <T> getField(obj: Any?, name: String, clazz: Class<out T>): T? = getField(obj, name, 0, clazz)

    @JvmStatic
    fun <T> getFieldValue(obj: Any?, name: String, clazz: Class<out T>): T? = getField(obj, name, 0, clazz)

    @JvmStatic
    fun <T> getFieldValue(obj: Any?, name: String, depth: Int, clazz: Class<out T>): T? =
        getField(obj, name, depth, clazz)

    @JvmStatic
    fun <T> getFieldValueAtDepth(obj: Any?, name: String, depth: Int, clazz: Class<out T>): T? =
        getField(obj, name, depth, clazz)

    @JvmStatic
    fun <T> getFieldValueAt(obj: Any?, name: String, depth: Int, clazz: Class<out T>): T? =
        getField(obj, name, depth, clazz)

    /**
     * These overloads all forward to getField with the same arguments.
     */
    @JvmStatic
    fun <T> readField(obj: Any?, name: String, depth: Int, clazz: Class<out T>): T? =
        getField(obj, name, depth, clazz)

    @JvmStatic
    fun <T> get(obj: Any?, name: String, clazz: Class<out T>): T? = getField(obj, name, 0, clazz)

    @JvmStatic
    fun <T> get(obj: Any?, name: String, depth: Int, clazz: Class<out T>): T? = getField(obj, name, depth, clazz)

    @JvmStatic
    fun <T> findFieldValue(obj: Any?, name: String, clazz: Class<out T>): T? = getField(obj, name, 0, clazz)

    // ---------------------------------------------------------------------------------------
    // Field objects

    /** The field called [name] of [clazz] or a superclass, made readable. */
    @JvmStatic
    fun findField(clazz: Class<*>, name: String): Field? = fieldMatching(clazz) { it.name == name }

    @JvmStatic
    fun getAccessibleField(clazz: Class<*>, name: String): Field? = findField(clazz, name)

    /** The first field of [clazz] or a superclass whose type's simple name is [typeName]. */
    @JvmStatic
    fun findFieldByType(clazz: Class<*>, typeName: String): Field? =
        fieldMatching(clazz) { it.type.simpleName == typeName }

    /** The field called [name], else the first field whose type's simple name is [name]. */
    @JvmStatic
    fun getField(clazz: Class<*>, name: String): Field? = findField(clazz, name) ?: findFieldByType(clazz, name)

    @JvmStatic
    fun getDeclaredMemberField(clazz: Class<*>, name: String): Field? = getField(clazz, name)

    /** The value of [field] in [obj]; null for a null field or object. */
    @JvmStatic
    fun getValue(obj: Any?, field: Field?): Any? {
        if (obj == null || field == null) return null
        // Field.get throws when obj is not an instance of the field's declaring class.
        field.isAccessible = true
        return field.get(obj)
    }

    @JvmStatic
    fun getFieldValue(obj: Any?, field: Field?): Any? = getValue(obj, field)

    @JvmStatic
    fun getMemberField(obj: Any?, field: Field?): Any? = getValue(obj, field)

    /**
     * Calls the static no-argument method [methodName] of the class [className] in the package
     * [packageName] and returns what it gives.
     */
    @JvmStatic
    fun getValue(packageName: String, className: String, methodName: String): Any? {
        // getDeclaredMethod looks only at that class, not its superclasses; a missing class or
        // method throws.
        val method = Class.forName("$packageName.$className").getDeclaredMethod(methodName)
        method.isAccessible = true
        // The null receiver works only for a static method.
        return method.invoke(null)
    }

    private fun fieldMatching(clazz: Class<*>, predicate: (Field) -> Boolean): Field? {
        // Subclass fields are checked first, so a field that shadows a superclass field by name
        // wins.
        var current: Class<*>? = clazz
        while (current != null) {
            // declaredFields has no defined order, so with two matches in one class either may be
            // returned.
            current.declaredFields.firstOrNull(predicate)?.let { field ->
                field.isAccessible = true
                return field
            }
            current = current.superclass
        }
        return null
    }

    // ---------------------------------------------------------------------------------------
    // The activity on top

    /**
     * The first activity that the app's ActivityThread holds as not paused; null when there is
     * none or the thread cannot be read.
     */
    @JvmStatic
    fun getTopActivity(): Activity? = runCatching {
        // ActivityThread is a hidden framework class; any failure in these reads makes the call
        // return null.
        val activityThreadClass = Class.forName("android.app.ActivityThread")
        val activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null)
        // A value that is not a map leaves records null, and the result is null.
        val records = findField(activityThreadClass, "mActivities")?.get(activityThread) as? Map<*, *>
        records?.values?.firstNotNullOfOrNull { record ->
            record ?: return@firstNotNullOfOrNull null
            // A record whose paused flag cannot be read counts as paused and is skipped.
            val paused = findField(record.javaClass, "paused")?.getBoolean(record) ?: true
            // When several activities are resumed, the map's order decides which one is returned.
            if (paused) null else findField(record.javaClass, "activity")?.get(record) as? Activity
        }
    }.getOrNull()

    /** Like [getTopActivity], for callers that need an activity: throws when there is none. */
    @JvmStatic
    fun findTopActivity(): Activity = getTopActivity() ?: throw IllegalStateException("No activity is resumed")

    /**
     * Returns null instead of throwing when no activity is found.
     */
    @JvmStatic
    fun currentActivity(): Activity? = getTopActivity()
}
