/*
 * Suspend lambda with two modes. Mode 0 awaits the GuardedOperation given at construction and
 * returns Unit. Mode 1 loads from the StateSource passed as the first argument to invoke and
 * returns its result. Each invoke builds a fresh instance and runs it from label 0, and label 1 is
 * the resume after suspension.
 */
package unnamed

import kotlin.Unit

class GuardedCoroutine private constructor(
    arity: Int,
    completion: CoroutineCallback?,
    val mode: Int,
) : BaseSuspendLambda(arity, completion),
	TernaryFunction {

    var label = 0
    var receiver: Any? = null

    /**
     * Mode 0 takes its operation here and always has arity 3.
     */
    constructor(target: GuardedOperation, completion: CoroutineCallback?) : this(3, completion, 0) {
        receiver = target
    }

    constructor(arity: Int, completion: CoroutineCallback?) : this(arity, completion, 1)

	/**
	 * Mode 0 ignores p1 and p2 and reuses this instance's operation; mode 1 stores p1 as the
	 * source.
	 */
	override fun invoke(
		p1: Any?,
		p2: Any?,
		completion: Any?,
	): Any? =
        when (mode) {
            0 -> GuardedCoroutine(
                receiver as GuardedOperation,
                completion as CoroutineCallback,
            ).invokeSuspend(Unit)
            else -> GuardedCoroutine(
                3,
                completion as CoroutineCallback,
            ).apply {
                receiver = p1 as StateSource
            }.invokeSuspend(Unit)
        }

	override fun invokeSuspend(value: Any?): Any? {
        var result = value
        when (mode) {
			0 -> {
				when (label) {
					0 -> {
						ResultChecks.throwOnFailure(result)
						val operation = receiver as GuardedOperation
						// label is set before awaiting so a resume skips a second await.
						label = 1
						if (GuardedOperation.await(operation, this) == CoroutineSignal.COROUTINE_SUSPENDED) {
							return CoroutineSignal.COROUTINE_SUSPENDED
						}
					}
					1 -> ResultChecks.throwOnFailure(result)
					else -> {
						StateErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
						return null
					}
				}
				return Unit
			}
			else -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        val stateSource = receiver as StateSource
                        label = 1
                        result = StateSource.load(stateSource, this)
                        if (result == CoroutineSignal.COROUTINE_SUSPENDED) {
                            return CoroutineSignal.COROUTINE_SUSPENDED
                        }
                    }
                    // On resume, a failure result is rethrown, otherwise the loaded value is
                    // returned.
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
