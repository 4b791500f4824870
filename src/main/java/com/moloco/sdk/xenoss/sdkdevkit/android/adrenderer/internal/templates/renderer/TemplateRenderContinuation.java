/*
 * Saves a suspended process call's session, event handler and result. On resumption it stores the
 * incoming value and calls process again on the owning session, passing this object so the saved
 * fields are available.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.RenderSession;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.TemplateEventHandler;

import kotlin.coroutines.Continuation;

import unnamed.BaseContinuation;

// Suspend state of RenderSession.process.
public final class TemplateRenderContinuation extends BaseContinuation {
    public RenderSession loader;
    public TemplateEventHandler handler;
    public Object result;
    public int label;
    public final RenderSession owner;

    public TemplateRenderContinuation(RenderSession session, Continuation completion) {
        super(completion);
        this.owner = session;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit leaves the lower bits of label as they were.
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
