/*
 * Adapts a plain function to the shape that coroutine builders invoke, so a non-suspending block
 * can be handed to them directly.
 */
package com.moloco.sdk.internal.scheduling

import kotlin.coroutines.Continuation

/**
 * A suspend block `(CoroutineScope) -> Any?` that runs [block] and returns its result; callers
 * start it with withContext to run [block] on another dispatcher (e.g. the main thread). [block]
 * does not suspend, so [completion] and [kind] (the shape of the callers' suspend lambdas) are
 * not needed to run it.
 */
class RunBlockLambda(
    private val block: Function0<*>,
    completion: Continuation<Any?>?,
    kind: Int,
) : Function2<Any?, Continuation<Any?>, Any?> {

    /**
     * Both arguments are ignored, and an exception from block reaches the caller unchanged.
     */
    override fun invoke(scope: Any?, continuation: Continuation<Any?>): Any? = block.invoke()
}
