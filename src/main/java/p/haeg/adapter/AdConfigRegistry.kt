package p.haeg.adapter

/**
 * AdRegistry under the name four Java callers use.
 */
object AdConfigRegistry {
    /**
     * JvmStatic lets Java call AdConfigRegistry.getInstance() without going through INSTANCE.
     */
    @JvmStatic
    fun getInstance(): AdRegistry = AdRegistry
}
