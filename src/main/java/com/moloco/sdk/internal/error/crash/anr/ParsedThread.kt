package com.moloco.sdk.internal.error.crash.anr

/** A thread of an ANR thread dump: its tid, its name and its Java frames, innermost first. */
data class ParsedThread(
    val threadId: Long,
    val name: String,
    val frames: List<ParsedFrame>,
)

/**
 * A Java frame of a thread dump, e.g. `at com.example.Foo.bar(Foo.java:42)`: [module] is the class,
 * [function] the method; [filename] and [lineno] are null when the dump gives none.
 */
data class ParsedFrame(
    val function: String,
    val module: String,
    val filename: String?,
    val lineno: Int?,
)
