package com.moloco.sdk.xenoss.sdkdevkit.android.core.services

/** A size on screen in dp. */
class DisplaySize(val width: Float, val height: Float)
