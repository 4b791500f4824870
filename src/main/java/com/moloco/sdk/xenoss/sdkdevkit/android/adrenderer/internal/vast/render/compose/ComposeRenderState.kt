package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

/**
 * A render state that a suspended recordUserEvent call keeps across its suspension
 * (UserEventServiceAContinuation.state); nothing reads members of it.
 */
class ComposeRenderState
