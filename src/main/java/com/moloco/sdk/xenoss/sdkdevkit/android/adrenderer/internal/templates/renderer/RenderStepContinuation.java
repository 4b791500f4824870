/*
 * Saves a suspended render step's renderer, config and result; resuming stores the incoming result
 * and re-enters the static renderStep with the owning renderer and this object.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer;

import unnamed.BaseContinuation;

// Suspend state of TemplateRenderer.renderStep.
public final class RenderStepContinuation extends BaseContinuation {
    public TemplateRenderer renderer;
    public RenderConfig config;
    public Object result;
    public int label;
    public final TemplateRenderer owner;

    public RenderStepContinuation(TemplateRenderer owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit changes; the low bits of label survive.
        this.label |= Integer.MIN_VALUE;
        return TemplateRenderer.renderStep(this.owner, null, this);
    }
}
