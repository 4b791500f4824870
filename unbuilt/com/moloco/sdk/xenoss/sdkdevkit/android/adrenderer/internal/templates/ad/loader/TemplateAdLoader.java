package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.loader;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoadListener;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoader;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.TemplateRenderer;

import unnamed.AdCoroutineScope;
import unnamed.CoroutineLaunch;
import unnamed.CoroutineScopeHolder;
import unnamed.LoadSuspendLambda;
import unnamed.LongMath;
import unnamed.MutableValueHolder;
import unnamed.ValueHolder;

/**
 * A class responsible for loading ads.
 */
public final class TemplateAdLoader implements AdLoader {
    public final CoroutineScopeHolder scope;
    public final TemplateRenderer renderer;
    public final String adUnitId;
    public final MutableValueHolder loadedState;
    public final MutableValueHolder loadedStateView;

    public TemplateAdLoader(String adUnitId, AdCoroutineScope scope, TemplateRenderer renderer) {
        // These calls throw NullPointerException on a null argument, so failure happens here and
        // not later in load.
        adUnitId.getClass();
        scope.getClass();
        renderer.getClass();
        this.adUnitId = adUnitId;
        this.scope = scope;
        this.renderer = renderer;
        // Starts as not loaded; isLoaded returns this same holder, so callers observe later
        // changes.
        this.loadedState = LongMath.create(Boolean.valueOf(false));
        this.loadedStateView = loadedState;
    }

    @Override
    public final void load(long timeout, AdLoadListener listener) {
        // load returns at once; the work and the listener callbacks run in a coroutine launched on
        // scope.
        CoroutineLaunch.launch(scope, null, null, new LoadSuspendLambda(this, timeout, listener, null, 10), 3);
    }

    @Override
    public final ValueHolder isLoaded() {
        return loadedStateView;
    }
}
