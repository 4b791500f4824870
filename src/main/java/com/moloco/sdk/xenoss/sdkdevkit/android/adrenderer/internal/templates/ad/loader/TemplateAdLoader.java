/*
 * Ad loader that starts each load as a coroutine in the supplied scope and reports whether an ad
 * is loaded through a state flow that begins at false.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.loader;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoadListener;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoader;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.TemplateRenderer;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import unnamed.LoadSuspendLambda;

/**
 * A class responsible for loading ads.
 */
public final class TemplateAdLoader implements AdLoader {
    public final CoroutineScope scope;
    public final TemplateRenderer renderer;
    public final String adUnitId;
    public final MutableStateFlow loadedState;
    public final MutableStateFlow loadedStateView;

    public TemplateAdLoader(String adUnitId, CoroutineScope scope, TemplateRenderer renderer) {
        // These getClass calls throw NullPointerException on a null argument before any field is
        // set.
        adUnitId.getClass();
        scope.getClass();
        renderer.getClass();
        this.adUnitId = adUnitId;
        this.scope = scope;
        this.renderer = renderer;
        this.loadedState = StateFlowKt.MutableStateFlow(Boolean.valueOf(false));
        // Both fields hold the same flow object; callers receive it typed as a read-only
        // StateFlow.
        this.loadedStateView = loadedState;
    }

    /**
     * Returns at once, because the load runs in a new coroutine of scope; cancelling scope cancels
     * it, and overlapping calls each launch their own coroutine.
     */
    @Override
    public final void load(long timeout, AdLoadListener listener) {
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadSuspendLambda(this, timeout, listener, null, 10));
    }

    @Override
    public final StateFlow isLoaded() {
        return loadedStateView;
    }
}
