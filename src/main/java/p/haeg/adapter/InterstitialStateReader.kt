/*
 * Reads private fields of an interstitial ad object by reflection; it counts as ready only when
 * the state's text is exactly the prebid-ready value.
 */
package p.haeg.adapter

object InterstitialStateReader {

    fun isReadyToDisplay(ad: Any): Boolean {
        val field = FieldAccessor.findField(ad.javaClass, "interstitialAdUnitState") ?: return false
        field.isAccessible = true
        return field.get(ad)?.let { value ->
            value.toString() == "READY_TO_DISPLAY_PREBID"
        } ?: false
    }

    fun getGamAdUnitId(ad: Any): String? {
        return AdJsonUtils.runSafely {
            // If the field is missing, the `!!` throws inside the runSafely block.
            val field = FieldAccessor.findField(ad.javaClass, "gamAdUnitId")!!
            field.isAccessible = true
            field.get(ad) as? String
        }
    }
}
