/*
 * Groups reflection ids for native ad JSON, plus optional object ones.
 */
package p.haeg.adapter

data class AdmobGamNativeAdReflectionIds @JvmOverloads constructor(
    val jsonReflectionId: AdObjectType,
    val objectReflectionId: AdObjectType? = null,
    val customObjectReflectionId: AdObjectType? = null
)
