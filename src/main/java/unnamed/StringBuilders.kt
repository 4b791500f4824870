package unnamed

/** The last step of a data class's toString. */
object StringBuilders {

    /** Appends [value] and then [closing] (the ")" of a data class's toString) and gives the text built. */
    @JvmStatic
    fun finishWithString(builder: StringBuilder, value: String?, closing: Char): String =
        builder.append(value).append(closing).toString()
}
