package com.mibefen.sdk.engine.features.uan

import androidx.annotation.Keep
import java.io.Serializable

@Keep
@JvmInline
value class UANResult<out T> @PublishedApi internal constructor(
    private val value: Any?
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
