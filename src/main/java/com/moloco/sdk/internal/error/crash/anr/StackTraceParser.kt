package com.moloco.sdk.internal.error.crash.anr

/**
 * Reads the threads of an ANR thread dump (the trace of an ApplicationExitInfo), e.g.
 *
 * ```
 * "main" prio=5 tid=1 Blocked
 *   | group="main" sCount=1 ...
 *   at com.example.Foo.bar(Foo.java:42)
 *   - waiting to lock <0x0a1b2c3d> (a java.lang.Object) held by thread 12
 *   at android.os.Handler.dispatchMessage(Handler.java:106)
 * ```
 *
 * Java frames (`at ...`) are kept in dump order, innermost first; native frames, lock lines and
 * thread details are skipped.
 */
class StackTraceParser {

    fun parse(trace: String): List<ParsedThread> {
        val threads = mutableListOf<ParsedThread>()
        // name is null outside a thread's block, and lines there (the preamble, or anything after
        // a blank line) are skipped.
        var name: String? = null
        var threadId = 0L
        var frames = mutableListOf<ParsedFrame>()

        fun finishThread() {
            // A thread with no Java frames is still kept, with an empty list.
            name?.let { threads.add(ParsedThread(threadId, it, frames)) }
            name = null
            // A new list is needed because the finished thread keeps the old one.
            frames = mutableListOf()
        }

        for (line in trace.lineSequence()) {
            val header = THREAD_HEADER.find(line)
            if (header != null) {
                finishThread()
                name = header.groupValues[1]
                threadId = header.groupValues[2].toLong()
                continue
            }
            if (name == null) continue
            val frame = JAVA_FRAME.matchEntire(line)
            if (frame != null) {
                frames.add(parseFrame(frame.groupValues[1], frame.groupValues[2], frame.groupValues[3]))
            } else if (line.isBlank()) {
                // A blank line ends the thread's block.
                finishThread()
            }
        }
        // The last thread may end with no blank line after it.
        finishThread()
        return threads
    }

    private fun parseFrame(className: String, method: String, location: String): ParsedFrame {
        // "Foo.java:42", "Foo.java", "Native method", "Unknown Source" or "Unknown Source:3".
        val colon = location.lastIndexOf(':')
        // Without a colon the whole location is the file, e.g. "Foo.java" gives line null.
        val file = if (colon >= 0) location.substring(0, colon) else location
        // A non-numeric tail gives null rather than failing, e.g. "Foo.java:42" gives 42.
        val line = if (colon >= 0) location.substring(colon + 1).toIntOrNull() else null
        val filename = file.takeUnless { it.isEmpty() || it == "Native method" || it == "Unknown Source" }
        return ParsedFrame(function = method, module = className, filename = filename, lineno = line)
    }

    /**
     * In JAVA_FRAME, (.+) is greedy, so the class takes all up to the last dot before "(", e.g.
     * com.example.Foo$Bar.baz splits into com.example.Foo$Bar and baz.
     */
    private companion object {
        /** `"name" [daemon] [prio=N] tid=N state`; the name may hold spaces and quotes. */
        val THREAD_HEADER = Regex("""^"(.*)"(?: daemon)?(?: prio=\d+)? tid=(\d+)\b""")

        /** `  at package.Class.method(location)` */
        val JAVA_FRAME = Regex("""^\s+at (.+)\.([^.(]+)\((.*)\)\s*$""")
    }
}
