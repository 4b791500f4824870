/*
 * A coroutine context element that is its own one-entry context, identified by the key it is built
 * with. Lookup, removal and combination use the Kotlin standard default implementations, so it
 * behaves like any single-element context.
 */
package com.moloco.sdk.internal.utils;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ContextElement implements CoroutineContext.Element {

    public final ContextElementKey key;

    public ContextElement(ContextElementKey contextKey) {
        this.key = contextKey;
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final Object fold(Object obj, Function2 function2) {
        // Folding a one-element context applies the operation once, to the initial value and this
        // element.
        return function2.invoke(obj, this);
    }

    @Override // kotlin.coroutines.CoroutineContext.Element, kotlin.coroutines.CoroutineContext
    public final CoroutineContext.Element get(CoroutineContext.Key contextKey) {
        // Per the standard default, returns this element when contextKey equals its key, otherwise
        // null.
        return CoroutineContext.Element.DefaultImpls.get(this, contextKey);
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final CoroutineContext.Key getKey() {
        return this.key;
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final CoroutineContext minusKey(CoroutineContext.Key contextKey) {
        // Removing this element's own key yields the empty context, and any other key leaves this
        // element unchanged.
        return CoroutineContext.Element.DefaultImpls.minusKey(this, contextKey);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        // Merges with the given context; elements in the added context replace ones that share a
        // key.
        return CoroutineContext.Element.DefaultImpls.plus(this, coroutineContext);
    }
}
