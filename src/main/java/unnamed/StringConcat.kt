package unnamed

/** A message put together from its parts, as the config request's failure text is. */
object StringConcat {

    /** [prefix], [code], [middle] and [message] in that order; (404, "\nError Code: ", ", message: ", "x") gives "\nError Code: 404, message: x". */
    @JvmStatic
    fun concat(code: Int, prefix: String, middle: String, message: String?): String = prefix + code + middle + message
}
