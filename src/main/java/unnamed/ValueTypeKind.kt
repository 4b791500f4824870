package unnamed

/** StringBuilder steps that the data classes' toString and the key helpers share. */
object ValueTypeKind {

    /** Appends [value] and then [closing] (the ")" of a data class's toString) and gives the text built. */
    @JvmStatic
    fun appendAndClose(builder: StringBuilder, value: Long, closing: Char): String =
        builder.append(value).append(closing).toString()

    /** Same as [appendAndClose]. */
    @JvmStatic
    fun finishWithLong(builder: StringBuilder, value: Long, closing: Char): String = appendAndClose(builder, value, closing)

    /** A new builder that holds [first] followed by [second], for the caller to go on appending. */
    @JvmStatic
    fun builderOf(first: String, second: String): StringBuilder = StringBuilder().append(first).append(second)
}
