package unnamed

/** String building steps of the request URLs, error codes and data classes' toString. */
object UrlBuilderKt {

    /** Appends [value] and then [closing] (the ")" of a data class's toString) and gives the text built. */
    @JvmStatic
    fun appendAndClose(builder: StringBuilder, value: Boolean, closing: Char): String =
        builder.append(value).append(closing).toString()

    /** The decimal text of [value] followed by [suffix]; ("", 404) gives "404". */
    @JvmStatic
    fun intOrDefault(value: Int, suffix: String): String = value.toString() + suffix

    /** Appends [first] and then [second] to [builder] and gives the text built. */
    @JvmStatic
    fun appendAndBuild(first: String, second: String, builder: StringBuilder): String =
        builder.append(first).append(second).toString()
}
