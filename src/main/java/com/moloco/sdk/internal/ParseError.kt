package com.moloco.sdk.internal

/** Why a value could not be read: the [description] of the failure and a numeric [code] (-1 when none applies). */
data class ParseError(val description: String, val code: Int)
