package p.haeg.adapter

/**
 * Layout and markup category of an ad's content. The id is sent in requests as "adfc"; ids of
 * existing constants must not change.
 */
enum class AdType2(val id: Int) {
    /**
     * Ids run 1 to 13; a new constant takes a new id, since the id, not the ordinal, is sent.
     */
    NATIVE_AD(1),
    NATIVE_BANNER_AD(2),
    UNIFIED_NATIVE_AD(3),
    UNIFIED_NATIVE_AD_WITH_VIDEO(4),
    INTERSTITIAL_AD_JSON(5),
    INTERSTITIAL_AD_JSON_2(6),
    INTERSTITIAL_VAST(7),
    REWARDED_AD_JSON(8),
    REWARDED_AD_JSON_2(9),
    REWARDED_AD_VAST(10),
    REWARDED_AD_HTML(11),
    REWARDED_AD_MRAID(12),
    REWARDED_INTERSTITIAL_AD_HTML(13);
}

/**
 * The same categories, under the name used where a native format class is passed.
 */
typealias NativeFormatClass = AdType2
