package p.haeg.adapter

/**
 * Precision of an AdMob or GAM paid event, as the revenue data carries it: the number of the
 * AdValue's precision type (0 unknown, 1 estimated, 2 publisher defined, 3 exact).
 */
object AdMobPrecision {
    /**
     * Compared as text, so only the exact string "3" passes; null or "3.0" does not.
     */
    const val PRECISE = "3"

    object Checker {
        /** Only an exact revenue counts, as for the other mediations. */
        fun isAccepted(precision: String?): Boolean = precision == PRECISE
    }
}
