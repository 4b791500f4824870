/*
 * Immutable colours for the native template, applied by the template view's setStyles; build
 * copies the builder's five values, which keep the defaults below.
 */
package com.drateno.mas.mediation.admob.nativetemplate

import android.graphics.Color

/** The look of the native template: background, headline, body and call-to-action colours. */
class Yodo1MasAdmobNativeTemplateStyle private constructor(builder: Builder) {
    val mainBackgroundColor: Int = builder.mainBackgroundColor
    val headlineTextColor: Int = builder.headlineTextColor
    val bodyTextColor: Int = builder.bodyTextColor
    val callToActionBackgroundColor: Int = builder.callToActionBackgroundColor
    val callToActionTextColor: Int = builder.callToActionTextColor

    class Builder {
        /**
         * Defaults: white background, black headline, dark grey body, and white call-to-action
         * text on a fixed RGB background.
         */
        internal var mainBackgroundColor = Color.WHITE
        internal var headlineTextColor = Color.BLACK
        internal var bodyTextColor = Color.DKGRAY
        internal var callToActionBackgroundColor = Color.rgb(0x1A, 0x73, 0xE8)
        internal var callToActionTextColor = Color.WHITE

        fun build() = Yodo1MasAdmobNativeTemplateStyle(this)
    }
}
