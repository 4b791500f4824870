package com.mibefen.sdk.engine.features.uan

import androidx.annotation.Keep
import java.io.Serializable

@Keep
@JvmInline
value class UANResult<out T> @PublishedApi internal constructor(
    val value: Any?
) : Serializable {

    /**
     * Equality and hash use only the reason, so two failures with the same reason compare equal.
     */
    class Failure(val reason: UANFailureReason) : Serializable {

        override fun equals(other: Any?): Boolean = other is Failure && reason == other.reason

        override fun hashCode(): Int = reason.hashCode()

        override fun toString(): String = "Failure($reason)"
    }
    companion object {
        @Suppress("NOTHING_TO_INLINE")
        inline fun <T> success(value: T): UANResult<T> = UANResult(value)

        @Suppress("NOTHING_TO_INLINE")
        inline fun <T> failure(reason: UANFailureReason): UANResult<T> = UANResult(Failure(reason))
    }

    /**
     * Any value that is not a Failure counts as success, including null.
     */
    val isSuccess: Boolean get() = value !is Failure

    val isFailure: Boolean get() = value is Failure

    @Suppress("UNCHECKED_CAST")
    fun getOrNull(): T? = when {
        isFailure -> null
        else -> value as T
    }


    /**
     * The same result, its value taken as [R] (the adapter factories read a result of any value
     * type as the type they hand on).
     */
    fun <R> toLegacy(): UANResult<R> = UANResult(value)

    /**
     * A success with a value gives a success with [transform] of it; a failure, and a success
     * without a value, stay as they are.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <R> mapSuccess(transform: (T & Any) -> R): UANResult<R?> =
        if (value == null || value is Failure) UANResult(value) else UANResult(transform(value as (T & Any)))

    fun uanReasonOrNull(): UANFailureReason? {
        return when (value) {
            is Failure -> value.reason
            else -> null
        }
    }

    override fun toString(): String = when (value) {
        is Failure -> value.toString() // "Failure($reason)"
        else -> "Success($value)"
    }
}
