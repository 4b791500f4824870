// Stand-in for androidx.work's Data and workDataOf: the key/value input that a work request hands to its worker.
package androidx.work

/** Input values of a work request, read by the worker through [ListenableWorker.inputData]. */
class Data internal constructor(private val values: Map<String, Any?>) {

    fun getLong(key: String, defaultValue: Long): Long = values[key] as? Long ?: defaultValue

    fun getString(key: String): String? = values[key] as? String
}

/** Builds a [Data] from key/value pairs, as in `workDataOf(KEY to value)`. */
fun workDataOf(vararg pairs: Pair<String, Any?>): Data = Data(pairs.toMap())
