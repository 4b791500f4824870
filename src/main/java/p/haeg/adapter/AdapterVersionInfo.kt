package p.haeg.adapter

/**
 * The version of the Google Mobile Ads SDK in the app.
 */
object AdapterVersionInfo {
    @JvmField
    val instance: AdapterVersionInfo = this

    /**
     * What MobileAds.getVersion() gives, as text; "" when the SDK is absent or gives none.
     */
    fun version(): String = runCatching {
        // Exceptions from this call are caught, so an absent SDK never throws to the caller.
        FieldAccessor.getValue("com.google.android.gms.ads", "MobileAds", "getVersion")?.toString()
    }.getOrNull().orEmpty()
}
