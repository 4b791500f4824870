package p.haeg.adapter

/**
 * Finds an object of a given type inside an ad object, through [ReflectionUtils]'s walk.
 */
object TypedObjectFinder {

    @JvmStatic
    fun <T> findInstance(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        ReflectionUtils.findByType(clazz, root, maxDepth)

    /**
     * The argument order differs from findInstance: the ReflectionUtils overload takes
     * adObjectType first, then the class, the root and methodDetails.
     */
    @JvmStatic
    fun <T> findTypedInstance(
        valueTypes: Class<out T>,
        rootObject: Any?,
        adObjectType: AdObjectType,
        methodDetails: Int?,
    ): T? = ReflectionUtils.findByType(adObjectType, valueTypes, rootObject, methodDetails)
}
