/*
 * Lists the reasons a user can give when reporting an ad, each with a numeric id, a wire value
 * used in report summaries and display text; unknown ids map to OTHER.
 */
package com.mibefen.sdk.engine.features.rbu

enum class ReportByUserReason(val id: Int, val wireValue: String, val displayText: String) {
    AUTO_PLAY(1, "AUTO_PLAY", "Plays Sound or Video Automatically"),
    OFFENSIVE(2, "OFFENSIVE", "Contains Offensive Content"),
    DECEPTIVE(3, "DECEPTIVE", "Deceptive or Misleading"),
    POP_UP(4, "POP_UP", "Initiated a Pop-up"),
    DISLIKE_AD(5, "DISLIKE_AD", "I Don't Like the Ad Content"),
    REGULATION_VIOLATION(6, "REGULATION_VIOLATION", "Regulation Violation"),
    CONTENT_COVERED(7, "CONTENT_COVERED", "Covers the Site Content"),
    FLICKER_AD(8, "FLICKER_AD", "Flickering Ad"),
    IRRELEVANT(9, "IRRELEVANT", "Not Relevant to Me"),
    BROKEN_AD(10, "BROKEN_AD", "Broken Ad"),
    OTHER(99, "OTHER", "Other");

    companion object {
        /**
         * Scans the constants in order for a matching id, so an unknown id such as 42 returns
         * OTHER instead of null or an exception.
         */
        fun fromId(id: Int): ReportByUserReason =
            values().find { it.id == id } ?: OTHER
    }
}
