package com.moloco.sdk.internal.utils

import kotlin.coroutines.CoroutineContext

/** The key under which a ContextElement sits in a coroutine context. */
object ContextElementKey : CoroutineContext.Key<CoroutineContext.Element>
