/*
 * A function interface taking a target and a config that may throw JSONException.
 */
package p.haeg.adapter

import org.json.JSONException

fun interface JsonBiFunction<Target, MdConfig, Result> {
    @Throws(JSONException::class)
    fun apply(target: Target, mdConfigParam: MdConfig): Result
}
