package com.moloco.sdk.internal

/**
 * The outcome of an SDK step that may fail without throwing (loading a VAST ad or its media,
 * preparing a native asset, decoding a bid response or a bid token): a [ParseSuccess] with its
 * value or a [ParseFailure] with its error.
 */
sealed interface ParseResult

/**
 * value may itself be null. A success holding null is still a success, so callers test the type,
 * not the value.
 */
data class ParseSuccess(val value: Any?) : ParseResult {
    /** The suspend tasks' name for [value]. */
    val a: Any? get() = value
}

data class ParseFailure(val error: Any?) : ParseResult {
    /** The suspend tasks' name for [error]. */
    val a: Any? get() = error
}

/** The name the suspend tasks use for [ParseResult]. */
typealias m0 = ParseResult

/** The name the suspend tasks use for [ParseSuccess]. */
typealias l0 = ParseSuccess

/** The name the suspend tasks use for [ParseFailure]. */
typealias k0 = ParseFailure
