/*
 * Declares one contract: objects that can render themselves as JsonParams.
 */
package p.haeg.adapter

interface JsonSerializable {
    fun toJSON(): JsonParams
}
