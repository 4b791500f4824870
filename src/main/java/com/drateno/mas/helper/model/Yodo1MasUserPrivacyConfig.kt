/*
 * Immutable colour set for the privacy dialog, made through the builder: each setter stores one
 * ARGB int and returns the builder so calls chain, and build copies the six values into a new
 * instance, so later builder changes do not alter it.
 */
package com.drateno.mas.helper.model

import android.graphics.Color

/** The colours of the privacy dialog (title, content and button, each background and text). */
class Yodo1MasUserPrivacyConfig private constructor(builder: Builder) {
    /**
     * Copied once at construction; every colour is an Android ARGB int.
     */
    val titleBackgroundColor: Int = builder.titleBackgroundColor
    val titleTextColor: Int = builder.titleTextColor
    val contentBackgroundColor: Int = builder.contentBackgroundColor
    val contentTextColor: Int = builder.contentTextColor
    val buttonBackgroundColor: Int = builder.buttonBackgroundColor
    val buttonTextColor: Int = builder.buttonTextColor

    class Builder {
        /**
         * Defaults for any colour the app never sets: white title and content backgrounds with
         * dark text, and a light grey button.
         */
        internal var titleBackgroundColor = Color.WHITE
        internal var titleTextColor = Color.BLACK
        internal var contentBackgroundColor = Color.WHITE
        internal var contentTextColor = Color.DKGRAY
        internal var buttonBackgroundColor = Color.LTGRAY
        internal var buttonTextColor = Color.BLACK

        fun titleBackgroundColor(color: Int) = apply { titleBackgroundColor = color }

        fun titleTextColor(color: Int) = apply { titleTextColor = color }

        fun contentBackgroundColor(color: Int) = apply { contentBackgroundColor = color }

        fun contentTextColor(color: Int) = apply { contentTextColor = color }

        fun buttonBackgroundColor(color: Int) = apply { buttonBackgroundColor = color }

        fun buttonTextColor(color: Int) = apply { buttonTextColor = color }

        fun build() = Yodo1MasUserPrivacyConfig(this)
    }
}
