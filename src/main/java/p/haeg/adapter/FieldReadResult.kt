package p.haeg.adapter

/**
 * The outcome of reading a value along a chain of fields: [isSuccess] tells whether every field
 * could be read, [value] is what the last one held (null when the read failed).
 */
class FieldReadResult<out T>(val value: T?, val isSuccess: Boolean)
