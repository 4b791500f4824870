package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

/** Hex digits, lower case: digits[n] is the digit of the nibble n. */
object Hex {
    @JvmField
    val digits: CharArray = "0123456789abcdef".toCharArray()
}
