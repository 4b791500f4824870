/*
 * Immutable pair holding a nullable tag and creative ID.
 */
package p.haeg.adapter

data class ArityResult(val tag: String?, val creativeID: String?)
