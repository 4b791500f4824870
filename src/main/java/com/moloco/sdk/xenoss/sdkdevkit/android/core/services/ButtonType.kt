package com.moloco.sdk.xenoss.sdkdevkit.android.core.services

/** The ad's buttons, as click reports name them. */
enum class ButtonType {
    /**
     * This is the only member, so reports can name no other button.
     */
    AD_BADGE,
}
