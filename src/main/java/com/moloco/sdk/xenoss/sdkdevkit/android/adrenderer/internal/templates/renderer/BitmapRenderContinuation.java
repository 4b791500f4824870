/*
 * Holds a suspended render call's saved bitmap, result and resume label; each resumption stores
 * the result and re-enters render with this object.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer;

import android.graphics.Bitmap;

import unnamed.BaseContinuation;

// Suspend state of BitmapRenderer.render.
public final class BitmapRenderContinuation extends BaseContinuation {
    public Bitmap bitmap;
    public Object result;
    public int label;
    public final BitmapRenderer renderer;

    public BitmapRenderContinuation(BitmapRenderer renderer, BaseContinuation completion) {
        super(completion);
        this.renderer = renderer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets only the sign bit, leaving the lower bits of label unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.renderer.render(null, 0.0f, this);
    }
}
