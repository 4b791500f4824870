package com.mibefen.sdk.engine

import p.haeg.adapter.FeatureFlag

/**
 * Why an ad was blocked or reported: a security blocklist hit, or an app-experience rule (force
 * closed after the time limit, too many clicks); NONE for a verified ad.
 *
 * The id goes into the LTV record's blocked triggers. The app-experience reasons carry the codes of
 * the interstitial features that raise them; for a rewarded ad the LTV flow swaps them for the
 * rewarded features' codes.
 */
enum class AdBlockReason(val id: Int) {
    NONE(0),
    BLOCKLIST_TYPE_SECURITY(1),
    /**
     * These ids are FeatureFlag codes, not fixed numbers; a code equal to 0 or 1 would give two
     * reasons the same id.
     */
    APP_EXPERIENCE_FORCE_CLOSE_AD(FeatureFlag.INTERSTITIAL_TIME_LIMIT.code),
    APP_EXPERIENCE_CLICKS_THRESHOLD(FeatureFlag.INTERSTITIAL_CLICKS_THRESHOLD_BLOCKING.code);
}
