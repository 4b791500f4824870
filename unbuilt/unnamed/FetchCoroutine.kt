/*
 * Runs FetchService.fetch as a restartable suspend lambda with two modes that differ only in the
 * flag passed to fetch and in the result type. invoke builds a fresh copy through create and
 * starts it. label 0 is the first entry, and label 1 is the resume after fetch suspended. Mode 0
 * casts the result to FetchResult, while mode 1 returns it unchanged.
 */
package unnamed

import kotlin.Unit
import kotlinx.coroutines.CoroutineScope

class FetchCoroutine(
    val owner: FetchService,
    val source: FetchRequest,
    completion: CoroutineCallback,
    val mode: Int,
) : BaseSuspendLambda(2, completion),
	Function2<CoroutineScope, CoroutineCallback, Any?> {
	var label = 0

	/**
	 * Every invocation gets its own instance with the same owner and source; any mode other than 0
	 * becomes 1.
	 */
	override fun create(value: Any?, completion: CoroutineCallback): CoroutineCallback =
        when (mode) {
            0 -> FetchCoroutine(owner, source, completion, 0)
            else -> FetchCoroutine(owner, source, completion, 1)
        }

	override fun invoke(scope: CoroutineScope, completion: CoroutineCallback): Any? = (create(scope, completion) as FetchCoroutine).invokeSuspend(Unit)

	override fun invokeSuspend(value: Any?): Any? {
        var result = value
        when (mode) {
            0 -> {
                when (label) {
                    // label is set before calling fetch so that a resume after suspension enters
                    // branch 1 instead of fetching again.
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        label = 1
                        result = FetchService.fetch(owner, source, 0, this)
                        if (result == CoroutineSignal.COROUTINE_SUSPENDED) {
                            return CoroutineSignal.COROUTINE_SUSPENDED
                        }
                    }
                    // On resume, a failure result is rethrown; otherwise the resumed value is the
                    // fetch result.
                    1 -> ResultChecks.throwOnFailure(result)
                    else -> {
                        StateErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return result as FetchResult
            }
            else -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        label = 1
                        result = FetchService.fetch(owner, source, 1, this)
                        if (result == CoroutineSignal.COROUTINE_SUSPENDED) {
                            return CoroutineSignal.COROUTINE_SUSPENDED
                        }
                    }
                    1 -> ResultChecks.throwOnFailure(result)
                    else -> {
                        StateErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return result
            }
        }
    }
}
